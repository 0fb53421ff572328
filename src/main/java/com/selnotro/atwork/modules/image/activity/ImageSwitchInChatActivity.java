package com.selnotro.atwork.modules.image.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.modules.image.callbacks.ImageViewerFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the image and video viewer of a chat or a bing. The caller fills imageMessages and puts
 * "image_count" (the index to open), "session" and "DATA_BING_ID" in the Intent.
 */
public class ImageSwitchInChatActivity extends SingleFragmentActivity {

    public static final List<PostMessage> imageMessages = new ArrayList<>();

    /** The viewer's arguments are the Intent's extras and the messages under "image_data". */
    @Override
    protected Fragment createFragment() {
        Bundle args = null == getIntent().getExtras() ? new Bundle() : new Bundle(getIntent().getExtras());
        args.putSerializable("image_data", new ArrayList<>(imageMessages));
        Fragment fragment = new ImageViewerFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
