package com.selnotro.atwork.modules.image.callbacks;

import com.selnotro.atwork.infrastructure.model.file.ImageAlbum;

import java.util.List;

/** What the picker's grid and album popup tell the picker screen. */
public interface ImageSelectCallback {

    void onAlbumsLoaded(List<ImageAlbum> imageAlbumList);

    void onAlbumSelected(int position);
}
