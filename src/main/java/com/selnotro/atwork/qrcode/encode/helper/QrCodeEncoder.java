/*
 * Turns a text into a black-and-white bitmap of its QR code with the ZXing writer, and can set
 * that bitmap straight on an image view, where a text that gives no code leaves the view empty.
 */
package com.selnotro.atwork.qrcode.encode.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Draws a text as a QR code.
 */
public class QrCodeEncoder {

    /**
     * The context is not kept, so an encoder holds no state and encode can also be called
     * statically.
     */
    public QrCodeEncoder(Context context) {
    }

    /**
     * Shows the text's QR code in the view; an empty text shows none.
     */
    public void displayQrCode(String content, ImageView imageView, int width, int height) {
        // A null bitmap, from an empty text or a failed encode, clears the view's image.
        imageView.setImageBitmap(encode(content, width, height));
    }

    public static Bitmap encode(String content, int width, int height) {
        if (null == content || content.isEmpty()) {
            return null;
        }
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height);
            // One colour per pixel in row-major order: for width 200 the pixel at x 3, y 2 sits at
            // index 2 * 200 + 3 = 403.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            // A text the writer cannot encode yields null, the same as an empty one.
            return null;
        }
    }
}
