package com.selnotro.atwork.cordova.plugin.model;

import java.io.Serializable;

/** What a caller allows a file picker to choose. */
public class ChooseFilesRequest implements Serializable {

    public FileLimit mFileLimit;

    public static class FileLimit implements Serializable {

        public int mMaxSelectCount;
    }
}
