/*
 * Builds a me tab row by setting MeFunctionItem's fields through chained calls, each returning the
 * same builder. obtain gives a fresh builder each time, usable wherever a MeFunctionItem is.
 */
package com.selnotro.atwork.modules.aboutme.model;

/**
 * A me tab row made by chained setters.
 */
public class MeFunctionBuilder extends MeFunctionItem {

    public static MeFunctionBuilder obtain() {
        return new MeFunctionBuilder();
    }

    public MeFunctionBuilder setType(MeFunctionType type) {
        this.type = type;
        return this;
    }

    public MeFunctionBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public MeFunctionBuilder setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    public MeFunctionBuilder setExtra(String extra) {
        this.extra = extra;
        return this;
    }
}
