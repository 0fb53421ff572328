package com.selnotro.atwork.modules.aboutme.model;

import com.selnotro.atwork.infrastructure.model.app.AppShortcutModel;

/**
 * A me tab row that opens an app's shortcut.
 */
public class MeShortcutItem extends MeFunctionItem {

    public AppShortcutModel appModel;

    /** Whether the row may show the app's notice. */
    public boolean showNotice = true;

    public MeShortcutItem() {
        type = MeFunctionType.SHORTCUT;
    }
}
