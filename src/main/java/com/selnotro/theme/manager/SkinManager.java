package com.selnotro.theme.manager;

import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

import android.view.ViewGroup;

/**
 * The app's skins. The app ships only its default skin, the colours its layouts give, so applying
 * it leaves the views as they are.
 */
public class SkinManager {

    private static final SkinManager sInstance = new SkinManager();

    public static SkinManager getInstance() {
        return sInstance;
    }

    public void applySkin(ViewGroup viewGroup) {
    }

    /** Colours a drawable of a view with a skin colour. */
    public void tint(Drawable drawable, int color) {
        if (null != drawable) {
            DrawableCompat.setTint(DrawableCompat.wrap(drawable.mutate()), color);
        }
    }
}
