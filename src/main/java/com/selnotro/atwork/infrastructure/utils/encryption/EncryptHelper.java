package com.selnotro.atwork.infrastructure.utils.encryption;

/**
 * Local files of this build are kept unencrypted, so a file is opened from its own path.
 */
public class EncryptHelper {

    public interface DecryptListener {
        void onDecrypted(String path);
    }

    private static final EncryptHelper sInstance = new EncryptHelper();

    public static EncryptHelper getInstance() {
        return sInstance;
    }

    /** Hands the path of the readable file to the listener. */
    public void decryptFile(String path, boolean keep, DecryptListener listener) {
        listener.onDecrypted(path);
    }
}
