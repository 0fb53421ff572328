package com.selnotro.atwork.support.listener;

import com.selnotro.atwork.infrastructure.model.app.LocalApp;

/**
 * The screen that holds the apps: it drops them so that they load again, and opens the apps that
 * live in the program itself.
 */
public interface AppDataResetListener {

    void resetAppData();

    void onLocalAppClick(LocalApp localApp);
}
