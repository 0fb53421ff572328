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
}
