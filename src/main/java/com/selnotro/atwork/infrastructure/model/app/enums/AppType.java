/*
 * The kinds of app; App.newApp makes the subclass for each.
 */
package com.selnotro.atwork.infrastructure.model.app.enums;

public enum AppType {
    LightApp, NativeApp, ServiceApp, SystemApp, LocalApp
}
