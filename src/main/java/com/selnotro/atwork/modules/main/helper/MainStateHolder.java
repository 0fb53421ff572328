package com.selnotro.atwork.modules.main.helper;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.infrastructure.beeworks.BeeworksConfigHolder;
import com.selnotro.atwork.infrastructure.manager.DropboxStore;

/**
 * The main screen's state as other screens need it.
 */
public class MainStateHolder {

    private static final MainStateHolder sInstance = new MainStateHolder();

    public static MainStateHolder getInstance() {
        return sInstance;
    }

    /** The main tab, the first of the branding config's tabs. */
    public static String getMainTabId() {
        BeeworksConfigHolder.BeeworksConfig config = BeeworksConfigHolder.getInstance().config;
        return null == config || null == config.tabs || config.tabs.isEmpty() ? null : config.tabs.get(0).id;
    }

    public static String getCurrentOrgCode() {
        return DropboxStore.getInstance().getCurrentOrgCode(AtworkApplication.appContext);
    }
}
