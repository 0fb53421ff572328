package com.selnotro.atwork.utils.watermark;

import android.app.Activity;
import android.view.View;

import com.selnotro.watermark.core.WatermarkRenderer;

/** The watermark of an org's chats: the login user's name on the chat's colour. */
public class WatermarkUtil {

    public static void setOrgWatermark(Activity activity, View view, String orgId) {
        WatermarkRenderer.setDefaultWatermark(activity, view);
    }
}
