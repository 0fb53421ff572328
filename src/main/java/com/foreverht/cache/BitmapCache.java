/*
 * Keeps decoded bitmaps in one process-wide LRU cache whose limit is counted in bytes, so the
 * least recently used images are dropped once the total passes it; loadBitmap checks the cache
 * first and decodes the given bytes only on a miss.
 */
package com.foreverht.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/** Decoded images kept in memory by key. */
public class BitmapCache {

    private static final BitmapCache sInstance = new BitmapCache();

    /**
     * Because sizeOf returns each bitmap's byte count, the 16 * 1024 * 1024 limit is 16 MiB of
     * pixel data, not a count of entries.
     */
    private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(16 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static BitmapCache getInstance() {
        return sInstance;
    }

    public void setBitmapCache(String key, Bitmap bitmap) {
        // LruCache rejects null values, so an absent or undecodable image is simply not cached.
        if (null != bitmap) {
            mCache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapCache(String key) {
        return mCache.get(key);
    }

    /** The image cached under the key, else decoded from the bytes (when given) and cached. */
    public Bitmap loadBitmap(android.content.Context context, String key, String mediaId, boolean thumbnail, byte[] bytes) {
        Bitmap bitmap = getBitmapCache(key);
        // decodeByteArray returns null for bytes it cannot decode; that null is returned and, by
        // the guard in setBitmapCache, not stored.
        if (null == bitmap && null != bytes) {
            bitmap = android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            setBitmapCache(key, bitmap);
        }
        return bitmap;
    }
}
