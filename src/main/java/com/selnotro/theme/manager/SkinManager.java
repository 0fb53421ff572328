package com.selnotro.theme.manager;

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
}
