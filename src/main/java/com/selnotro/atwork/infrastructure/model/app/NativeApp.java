package com.selnotro.atwork.infrastructure.model.app;

/**
 * An app that is an Android package, installed on the device or downloaded from its URL.
 */
public class NativeApp extends App {

    public String mPackageName;

    public String mDownloadUrl;

    /** 1 while it downloads. */
    public int mDownloadState;
}
