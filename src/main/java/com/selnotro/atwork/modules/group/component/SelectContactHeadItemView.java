package com.selnotro.atwork.modules.group.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.utils.AvatarLoader;

/**
 * One picked person in a picker's head strip: avatar and name.
 */
public class SelectContactHeadItemView extends LinearLayout {

    /** A tap on a picked person takes him out of the picks. */
    public interface HeadItemListener {
        void removeSelectedItem(ShowListItem item);
    }

    private final ImageView mAvatar;
    private final TextView mName;

    public SelectContactHeadItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_chat_member, this);
        mAvatar = findViewById(R.id.chat_member_avatar);
        mName = findViewById(R.id.chat_member_name);
    }

    public void setItem(ShowListItem item) {
        AvatarLoader.setAvatar(mAvatar, item.getId(), item.getDomainId(), true, true);
        mName.setText(item.getTitle());
    }
}
