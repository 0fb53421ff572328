package com.selnotro.atwork.infrastructure.model.app;

/**
 * An app's shortcut on the me tab; its notices are kept under shortcutKey.
 */
public class AppShortcutModel {

    public String shortcutKey;
}
