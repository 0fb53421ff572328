/*
 * Grid cell showing one image: setImage hands the file key to ImageLoader together with display
 * options built from the loading_cover_size resource.
 */
package com.selnotro.atwork.modules.dropbox.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selnotro.atwork.R;
import com.selnotro.atwork.utils.ImageLoader;

public class SortedImageItem extends LinearLayout {

    private ImageView imageView;

    public SortedImageItem(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_sorted_image, this);
        imageView = (ImageView) view.findViewById(R.id.sorted_imageview);
    }

    public void setImage(String fileKey) {
        // Loading is left to ImageLoader, and this view holds no image state beyond its ImageView.
        ImageLoader.displayImage(fileKey, imageView, ImageLoader.buildDisplayOptions(R.mipmap.loading_cover_size));
    }

}
