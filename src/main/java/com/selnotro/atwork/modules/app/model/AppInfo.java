package com.selnotro.atwork.modules.app.model;

/**
 * An entry of a light app's title-bar menu: its title, and the script it runs in the page.
 */
public class AppInfo {

    public String title;

    public String action;

    public AppInfo(String title, String action) {
        this.title = title;
        this.action = action;
    }
}
