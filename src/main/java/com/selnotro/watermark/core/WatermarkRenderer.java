/*
 * Builds one square tile filled with a background colour and carrying the rotated text, then sets
 * it as the view's background in repeat mode, so the tile fills the view at any size. The shorter
 * overloads fill in the default colours and then the login user's name.
 */
package com.selnotro.watermark.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

/** Draws a view's background as a colour with the login user's name repeated at a slant. */
public class WatermarkRenderer {

    private static final int DEFAULT_BACKGROUND = 0xFFF2F3F5;
    private static final int DEFAULT_TEXT = 0x1A000000;

    public static void setDefaultWatermark(Activity activity, View view) {
        setWatermark(activity, view, DEFAULT_BACKGROUND, DEFAULT_TEXT);
    }

    public static void setWatermark(Activity activity, View view, int backgroundColor, int textColor) {
        setWatermark(activity, view, LoginUserInfo.getInstance().getLoginUserName(activity), backgroundColor, textColor);
    }

    public static void setWatermark(Activity activity, View view, String text, int backgroundColor, int textColor) {
        float density = activity.getResources().getDisplayMetrics().density;
        // The tile is 160 dp square. At a density of 2 that is a 320 px tile with 28 px text.
        int size = (int) (160 * density);
        Bitmap tile = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tile);
        canvas.drawColor(backgroundColor);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        paint.setTextSize(14 * density);
        // The text is turned about the tile's centre and starts a sixth of the way in, at
        // mid-height. Any text past the tile's edge is cut off, and a null text draws nothing.
        canvas.rotate(-30, size / 2f, size / 2f);
        canvas.drawText(null == text ? "" : text, size / 6f, size / 2f, paint);
        BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), tile);
        drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        view.setBackground(drawable);
    }
}
