package com.selnotro.atwork.infrastructure.model.voip;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Whether a space of the dropbox (an org's public area or a discussion's) is read-only for all but
 * the ones who manage it.
 */
public class ReadOnlyConfig implements Serializable {

    @SerializedName("read_only")
    public boolean mReadOnly;
}
