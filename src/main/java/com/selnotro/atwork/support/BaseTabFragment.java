package com.selnotro.atwork.support;

import android.os.Bundle;

import com.selnotro.core.event.ActivityEvent;

/**
 * Base of the main screen's tab fragments: mId is the id of the tab that shows it.
 */
public abstract class BaseTabFragment extends BaseFragment {

    public String mId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A tab rebuilt with its screen keeps its id as its tag.
        if (null == mId) {
            mId = getTag();
        }
    }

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
