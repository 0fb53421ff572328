/*
 * A source id and type pair that is Serializable; keyOf gives it a string key.
 */
package com.selnotro.atwork.infrastructure.model;

import java.io.Serializable;

/** That a source (a discussion) shows a watermark behind its chat. */
public class Watermark implements Serializable {

    public enum Type {
        DISCUSSION, DROPBOX
    }

    public String mSourceId;

    public Type mType;

    public Watermark() {
    }

    public Watermark(String sourceId, Type type) {
        mSourceId = sourceId;
        mType = type;
    }

    private String key() {
        // Type then id, e.g. DISCUSSION with "d1" gives "DISCUSSION:d1"; a null field shows as
        // "null".
        return mType + ":" + mSourceId;
    }

    public static String keyOf(Watermark watermark) {
        return watermark.key();
    }
}
