/*
 * Stand-in for the device's camera preview, which a JVM host has none of: the picture in front of
 * the lens is fed in (feed), and each preview frame is that picture while the preview is open.
 */
package com.selnotro.atwork.modules.qrcode.camera;

import android.graphics.Bitmap;

public class CameraPreview {

    private static Bitmap sPicture;

    private boolean mOpen;

    /** Puts the picture in front of the lens; null for none. */
    public static synchronized void feed(Bitmap picture) {
        sPicture = picture;
    }

    public void open() {
        mOpen = true;
    }

    public void close() {
        mOpen = false;
    }

    /** The current frame, or null while the preview is closed or nothing is in front of it. */
    public Bitmap takeFrame() {
        synchronized (CameraPreview.class) {
            return mOpen ? sPicture : null;
        }
    }
}
