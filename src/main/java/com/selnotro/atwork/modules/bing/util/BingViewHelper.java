package com.selnotro.atwork.modules.bing.util;

import android.app.Activity;
import android.view.View;

/**
 * The mask layer over a bing screen: it dims the screen while a popup of that screen is open.
 */
public class BingViewHelper {

    public static void setupMaskLayer(Activity activity, View maskLayer) {
        maskLayer.setVisibility(View.GONE);
        maskLayer.setOnClickListener(v -> maskLayer.setVisibility(View.GONE));
    }
}
