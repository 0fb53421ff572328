/*
 * Decodes a QR code from a bitmap with ZXing: the pixels are copied into an int array, binarized
 * by HybridBinarizer and handed to QRCodeReader. The context passed to the constructor is not
 * kept.
 */
package com.selnotro.atwork.qrcode.core.decode;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/** Reads the QR code in a picture. */
public class QrCodeDecoder {

    public QrCodeDecoder(Context context) {
    }

    /** The code in the bitmap, or null when it holds none. */
    public Result decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel: a 1000 by 1000 picture takes a million ints, about 4 MB.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
        } catch (ReaderException e) {
            return null;
        }
    }
}
