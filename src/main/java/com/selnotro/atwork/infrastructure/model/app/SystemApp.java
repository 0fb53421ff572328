package com.selnotro.atwork.infrastructure.model.app;

/**
 * An app that opens one of the program's own screens.
 */
public class SystemApp extends App {

    /** The screen it opens, an activity class name of this program. */
    public String mActivity;
}
