package com.selnotro.atwork.modules.image.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.selnotro.atwork.infrastructure.model.file.ImageInfo;
import com.selnotro.atwork.support.SingleFragmentActivity;

/** Hosts the image editor; the image goes in, and the edited one comes back, under DATA_IMAGE_FILE. */
public class ImageEditActivity extends SingleFragmentActivity {

    public static final String DATA_IMAGE_FILE = "DATA_IMAGE_FILE";

    public static Intent newIntent(Context context, ImageInfo imageInfo) {
        return new Intent(context, ImageEditActivity.class).putExtra(DATA_IMAGE_FILE, imageInfo);
    }

    @Override
    protected Fragment createFragment() {
        return new Fragment();
    }
}
