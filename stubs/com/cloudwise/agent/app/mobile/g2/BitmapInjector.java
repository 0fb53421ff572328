package com.cloudwise.agent.app.mobile.g2;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Stand-in for the Cloudwise APM agent's BitmapFactory wrapper: hands on to BitmapFactory,
 * monitoring does nothing.
 */
public final class BitmapInjector {

    private BitmapInjector() {
    }

    public static Bitmap decodeResource(Resources res, int id, String className, String method) {
        return BitmapFactory.decodeResource(res, id);
    }
}
