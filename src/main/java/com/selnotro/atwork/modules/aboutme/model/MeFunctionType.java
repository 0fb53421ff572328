package com.selnotro.atwork.modules.aboutme.model;

/**
 * The kinds of rows of the me tab.
 */
public enum MeFunctionType {
    WALLET, CIRCLE, MAIL, DROPBOX, SHORTCUT, VPN_OPEN, VPN_SETTING, SETTING, ABOUT
}
