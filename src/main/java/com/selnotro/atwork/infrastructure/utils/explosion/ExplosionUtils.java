package com.selnotro.atwork.infrastructure.utils.explosion;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/** The picture of a view that the burn animation breaks apart. */
public class ExplosionUtils {

    public static Bitmap createBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
