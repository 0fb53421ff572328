package com.selnotro.atwork.modules.image.activity;

import android.support.v4.app.Fragment;

import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.support.SingleFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the image and video viewer of a chat or a bing. The caller fills imageMessages and puts
 * "image_count" (the index to open), "session" and "DATA_BING_ID" in the Intent.
 */
public class ImageSwitchInChatActivity extends SingleFragmentActivity {

    public static final List<PostMessage> imageMessages = new ArrayList<>();

    @Override
    protected Fragment createFragment() {
        return new Fragment();
    }
}
