package com.selnotro.atwork.support;

import com.selnotro.core.event.ActivityEvent;

/**
 * Base of the main screen's tab fragments: mId is the id of the tab that shows it.
 */
public abstract class BaseFragment2 extends BaseFragment {

    public String mId;

    /** An event of the main screen, such as a theme change, for the tab to redraw itself. */
    public void onActivityEvent(ActivityEvent event) {
    }

    /** The user's organizations changed, for the tab to show the current ones. */
    public void onOrganizationChanged() {
    }

    /** The tab's list heads are to be built again. */
    public void onRefreshHeaders() {
    }

    public String getStrings(int resId) {
        return getString(resId);
    }
}
