package com.selnotro.atwork.modules.main.helper;

/**
 * What the main screen shows now.
 */
public class MainStateHolder {

    private static final MainStateHolder sInstance = new MainStateHolder();

    public static MainStateHolder getInstance() {
        return sInstance;
    }
}
