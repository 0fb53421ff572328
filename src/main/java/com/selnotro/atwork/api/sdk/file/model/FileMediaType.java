package com.selnotro.atwork.api.sdk.file.model;

/** Which copy of a stored image is fetched. */
public enum FileMediaType {
    THUMBNAIL, ORIGINAL, FILE
}
