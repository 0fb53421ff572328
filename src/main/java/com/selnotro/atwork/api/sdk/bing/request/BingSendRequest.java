/*
 * Holds the fields of a Bing post, filled through chained setters that each return this, for Gson
 * to write under the SerializedName keys. The content is a BingSendParams: its transient voice
 * path stays out of the JSON, while its media id goes in.
 */
package com.selnotro.atwork.api.sdk.bing.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A new Bing as it is posted: who sends it to whom, its body, attachments, links and source. */
public class BingSendRequest {

    @SerializedName("creator_id")
    public String mCreatorId;

    @SerializedName("domain_id")
    public String mDomainId;

    @SerializedName("creator_type")
    public String mCreatorType;

    /**
     * These are raw lists, so Gson writes each element by its runtime type, and whatever element
     * type the caller put in shapes the JSON.
     */
    @SerializedName("participants")
    public List mParticipants;

    @SerializedName("attachments")
    public List mAttachments;

    @SerializedName("hyperlinks")
    public List mHyperlinks;

    /**
     * This field is a primitive, so it is false unless set and is always there for Gson to write.
     */
    @SerializedName("text_mode")
    public boolean mTextMode;

    @SerializedName("type")
    public String mType;

    @SerializedName("content")
    public BingSendParams mContent;

    @SerializedName("source_type")
    public String mSourceType;

    @SerializedName("source_id")
    public String mSourceId;

    @SerializedName("source_domain_id")
    public String mSourceDomainId;

    /**
     * Every field starts as null or false, and nothing checks that the needed ones were set before
     * the request is sent.
     */
    public static BingSendRequest newInstance() {
        return new BingSendRequest();
    }

    public BingSendRequest setCreatorId(String creatorId) {
        mCreatorId = creatorId;
        return this;
    }

    public BingSendRequest setDomainId(String domainId) {
        mDomainId = domainId;
        return this;
    }

    public BingSendRequest setCreatorType(String creatorType) {
        mCreatorType = creatorType;
        return this;
    }

    public BingSendRequest setParticipants(List participants) {
        mParticipants = participants;
        return this;
    }

    public BingSendRequest setAttachments(List attachments) {
        mAttachments = attachments;
        return this;
    }

    public BingSendRequest setHyperlinks(List hyperlinks) {
        mHyperlinks = hyperlinks;
        return this;
    }

    public BingSendRequest setTextMode(boolean textMode) {
        mTextMode = textMode;
        return this;
    }

    public BingSendRequest setType(String type) {
        mType = type;
        return this;
    }

    public BingSendRequest setContent(BingSendParams content) {
        mContent = content;
        return this;
    }

    public BingSendRequest setSourceType(String sourceType) {
        mSourceType = sourceType;
        return this;
    }

    public BingSendRequest setSourceId(String sourceId) {
        mSourceId = sourceId;
        return this;
    }

    public BingSendRequest setSourceDomainId(String sourceDomainId) {
        mSourceDomainId = sourceDomainId;
        return this;
    }
}
