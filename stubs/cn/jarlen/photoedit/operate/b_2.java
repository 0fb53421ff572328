package cn.jarlen.photoedit.operate;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Stand-in for the jarlen photo-edit library's bitmap fitting helper (cn.jarlen.photoedit, not
 * served by any registry; obfuscated here as b_2.a): scales a bitmap, keeping its proportions, to
 * fill the area that the edit view sits in (its parent, or the screen before layout).
 */
public final class b_2 {

    private b_2() {
    }

    public static Bitmap a(Activity activity, Bitmap bitmap, View view) {
        View area = view.getParent() instanceof View ? (View) view.getParent() : view;
        int width = area.getWidth();
        int height = area.getHeight();
        if (width <= 0 || height <= 0) {
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        }
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        int scaledWidth = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int scaledHeight = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
    }
}
