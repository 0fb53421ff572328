package com.selnotro.atwork.infrastructure.model.file;

import java.io.Serializable;

/** An image picked on the device. */
public class ImageInfo implements Serializable {

    public String imagePath;

    /** Bytes on disk, from the media store. */
    public long size;

    /** Whether the user has it ticked in the picker or the preview. */
    public boolean isSelected;

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageInfo && null != imagePath && imagePath.equals(((ImageInfo) o).imagePath);
    }

    @Override
    public int hashCode() {
        return null == imagePath ? 0 : imagePath.hashCode();
    }
}
