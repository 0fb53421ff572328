package com.selnotro.atwork.infrastructure.settings;

/** Whether sent files expire after some days; the org gives files no expiry here. */
public class FileSettings {

    private static final FileSettings INSTANCE = new FileSettings();

    public static FileSettings getInstance() {
        return INSTANCE;
    }

    public boolean isFileExpiryEnabled() {
        return false;
    }

    public int getFileExpiryDays() {
        return 0;
    }
}
