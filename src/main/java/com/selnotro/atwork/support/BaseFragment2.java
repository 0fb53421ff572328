package com.selnotro.atwork.support;

/**
 * Base of the main screen's tab fragments: mId is the id of the tab that shows it.
 */
public abstract class BaseFragment2 extends BaseFragment {

    public String mId;
}
