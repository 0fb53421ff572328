/*
 * Marks watermarked sources as true booleans in the SharedPreferences file "watermarks", keyed by
 * Watermark.keyOf; a missing key means no watermark.
 */
package com.foreverht.db.service.repository;

import android.content.Context;
import android.content.SharedPreferences;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.infrastructure.model.Watermark;

/** The sources that show a watermark, kept on the device. */
public class WatermarkDbService {

    private static final WatermarkDbService sInstance = new WatermarkDbService();

    public static WatermarkDbService getInstance() {
        return sInstance;
    }

    private SharedPreferences prefs() {
        return AtworkApplication.appContext.getSharedPreferences("watermarks", Context.MODE_PRIVATE);
    }

    /**
     * WatermarkCache keeps its own answers and is not updated by these writes.
     */
    public void insertWatermark(Watermark watermark) {
        prefs().edit().putBoolean(Watermark.keyOf(watermark), true).apply();
    }

    /** Returns how many were deleted. */
    public long deleteWatermark(Watermark watermark) {
        // Checked before removing so the returned count is 1 or 0.
        boolean had = hasWatermark(watermark);
        prefs().edit().remove(Watermark.keyOf(watermark)).apply();
        return had ? 1 : 0;
    }

    public boolean hasWatermark(Watermark watermark) {
        return prefs().getBoolean(Watermark.keyOf(watermark), false);
    }
}
