package com.selnotro.atwork.infrastructure.model.app;

/**
 * An app that is a web page, opened in the in-app web view.
 */
public class LightApp extends App {

    /** The entry addresses by platform ("MOBILE"...). */
    @com.google.gson.annotations.SerializedName("entry_urls")
    public java.util.Map<String, String> mEntryUrlMap;
}
