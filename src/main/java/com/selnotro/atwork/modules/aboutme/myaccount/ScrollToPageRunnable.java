/*
 * Posted by MyAccountFragment.refreshTabs with a 500 ms delay, this re-measures whichever pager
 * page is current when it runs, finding that page's view by the tag EmployeeViewPager.TAG plus the
 * page index. The work is wrapped in the monitoring dispatcher's thread start and end calls.
 */
package com.selnotro.atwork.modules.aboutme.myaccount;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.component.viewPager.EmployeeViewPager;

final class ScrollToPageRunnable implements Runnable {

    private final MyAccountFragment owner;

    private ScrollToPageRunnable(MyAccountFragment owner) {
        this.owner = owner;
    }

    public static Runnable of(MyAccountFragment owner) {
        return new ScrollToPageRunnable(owner);
    }

    @Override
    public void run() {
        MobileDispatcher.CloudwiseThreadStart();
        owner.viewPager.measureCurrentView(owner.viewPager.findViewWithTag(EmployeeViewPager.TAG + owner.viewPager.getCurrentItem()));
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }
}
