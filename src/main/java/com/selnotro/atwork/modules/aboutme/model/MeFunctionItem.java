package com.selnotro.atwork.modules.aboutme.model;

/**
 * A row of the me tab: its kind, title, icon and a short text at its end.
 */
public class MeFunctionItem {

    public MeFunctionType type;
    public String title;
    public int icon;
    public String extra;
}
