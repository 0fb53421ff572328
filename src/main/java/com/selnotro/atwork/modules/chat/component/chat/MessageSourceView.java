/*
 * Shows the source label of a chat message as a small badge that hides itself when the message has
 * no source. The layout is inflated into the view once at construction. bindMessage fills and
 * shows or hides the badge for each message. setBurnStyle and setNormalStyle swap the badge
 * background, icon and prefix color independently of binding.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;

public class MessageSourceView extends RelativeLayout {


    private TextView sourceFlagView;

    private View backgroundLayout;

    private ImageView iconView;

    private TextView sourceFlagPrefixView;

    public MessageSourceView(Context context) {
        super(context);

        initViews();
    }

    public MessageSourceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }


    /**
     * Inflating with this as root attaches the layout to this view, so the lookups below search
     * its new children; each id must exist in the layout or the matching field stays null.
     */
    private void initViews() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.component_message_source, this);

        backgroundLayout = view.findViewById(R.id.ll_root);
        sourceFlagView = (TextView) view.findViewById(R.id.source_flag);
        iconView = (ImageView) view.findViewById(R.id.iv_icon_source);
        sourceFlagPrefixView = (TextView) view.findViewById(R.id.tv_source_flag_prefix);
    }

    public void bindMessage(PostMessage message) {
        // TextUtils.isEmpty treats both null and an empty string as empty, so either one hides the
        // badge with GONE and frees its space, while the text is still set below.
        setVisibility(TextUtils.isEmpty(message.source) ? GONE : VISIBLE);

        sourceFlagView.setText(message.source);
    }

    public void setBurnStyle() {
        backgroundLayout.setBackgroundResource(R.drawable.message_source_burn_bg);
        iconView.setBackgroundResource(R.mipmap.icon_burn_message_source);
        sourceFlagPrefixView.setTextColor(Color.WHITE);
    }

    public void setNormalStyle() {
        backgroundLayout.setBackgroundResource(R.drawable.message_source_bg);
        iconView.setBackgroundResource(R.mipmap.icon_message_source);
        sourceFlagPrefixView.setTextColor(ContextCompat.getColor(getContext(), R.color.grid_line));

    }
}
