/*
 * Inflates a fixed row layout and binds a ChatSession to it: the name text, an avatar with a
 * default that depends on the session type, and a divider that callers can hide. bindSession
 * resets the avatar on each call, so the same view can be bound again with another session.
 */
package com.selnotro.atwork.modules.chat.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.ChatSession;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.utils.AppInitUtils;
import com.selnotro.atwork.utils.ImageCacheHelper;

/**
 * A chat session as a row: its avatar and name, over a divider.
 */
public class SessionItemView extends LinearLayout {

    private final ImageView mAvatarView;

    private final TextView mNameView;

    private final View mLineView;

    public SessionItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Inflating with this view as the root attaches the layout's children to it, which is why
        // the three lookups below search this view.
        LayoutInflater.from(context).inflate(R.layout.item_session, this);
        mAvatarView = findViewById(R.id.session_item_avatar);
        mNameView = findViewById(R.id.session_item_name);
        mLineView = findViewById(R.id.session_item_line);
    }

    public void bindSession(ChatSession session) {
        mNameView.setText(session.name);
        // Discussion sessions default to the group icon and all other types to the person photo.
        // The default is shown at once and is also the image used when the load fails.
        int defaultAvatar = SessionType.Discussion == session.type ? R.mipmap.icon_group_chat : R.mipmap.default_photo;
        mAvatarView.setImageResource(defaultAvatar);
        if (!TextUtils.isEmpty(session.avatar)) {
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnFail(defaultAvatar).build();
            ImageCacheHelper.displayImage(session.avatar, mAvatarView, options, null);
        } else {
            // With no avatar address, any load still pending on this view from an earlier bind is
            // cancelled, so it cannot replace the default just set. initialize runs first, before
            // the loader instance is fetched.
            AppInitUtils.initialize(getContext());
            ImageLoader.getInstance().cancelDisplayTask(mAvatarView);
        }
    }

    /** The look of a row that is picked rather than opened. */
    public void applySelectStyle() {
        setBackgroundColor(getResources().getColor(android.R.color.white));
    }

    public void setLineVisible(boolean visible) {
        // GONE also removes the divider's space from the row, unlike INVISIBLE.
        mLineView.setVisibility(visible ? VISIBLE : GONE);
    }
}
