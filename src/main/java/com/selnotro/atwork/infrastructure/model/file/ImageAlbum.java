package com.selnotro.atwork.infrastructure.model.file;

import java.util.ArrayList;
import java.util.List;

/** A folder of images on the device, as the media store groups them. */
public class ImageAlbum {

    public String albumName;

    public List<ImageInfo> images = new ArrayList<>();

    public ImageAlbum(String albumName) {
        this.albumName = albumName;
    }
}
