/*
 * Remembers WatermarkDbService answers per watermark key under one lock: the first hasWatermark
 * for a key reads the store and keeps the result, false included, so later calls skip the store.
 */
package com.foreverht.cache;

import com.foreverht.db.service.repository.WatermarkDbService;
import com.selnotro.atwork.infrastructure.model.Watermark;

import java.util.HashMap;
import java.util.Map;

/** Whether each source shows a watermark: the stored answer, kept in memory once read. */
public class WatermarkCache {

    private static final WatermarkCache sInstance = new WatermarkCache();

    private final Map<String, Boolean> mWatermarks = new HashMap<>();

    public static WatermarkCache getInstance() {
        return sInstance;
    }

    public synchronized boolean hasWatermark(Watermark watermark) {
        String key = Watermark.keyOf(watermark);
        Boolean shown = mWatermarks.get(key);
        if (null == shown) {
            shown = WatermarkDbService.getInstance().hasWatermark(watermark);
            mWatermarks.put(key, shown);
        }
        return shown;
    }

    /**
     * Changes only the in-memory answer; the one kept by WatermarkDbService stays as it is.
     */
    public synchronized void setWatermark(Watermark watermark, boolean shown) {
        mWatermarks.put(Watermark.keyOf(watermark), shown);
    }
}
