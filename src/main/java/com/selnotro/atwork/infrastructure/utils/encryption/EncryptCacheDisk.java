package com.selnotro.atwork.infrastructure.utils.encryption;

/**
 * The readable copy of a file kept on disk. This build keeps files unencrypted, so a file is its
 * own readable copy.
 */
public class EncryptCacheDisk {

    private static final EncryptCacheDisk sInstance = new EncryptCacheDisk();

    public static EncryptCacheDisk getInstance() {
        return sInstance;
    }

    public String getDecryptFilePath(String path, boolean deleteAfter) {
        return path;
    }
}
