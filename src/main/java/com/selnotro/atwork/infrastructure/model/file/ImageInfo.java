package com.selnotro.atwork.infrastructure.model.file;

import java.io.Serializable;

/** An image picked on the device. */
public class ImageInfo implements Serializable {

    public String imagePath;
}
