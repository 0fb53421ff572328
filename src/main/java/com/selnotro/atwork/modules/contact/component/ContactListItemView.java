/*
 * Renders one contact-list row from a ShowListItem and can mark a search key in its name.
 * refreshView reads the select flags from fields, so setSelectState must come before it. highlight
 * reads the name that refreshView put in the title, so it must come after.
 */
package com.selnotro.atwork.modules.contact.component;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.utils.ImageCacheHelper;

import java.util.Locale;

/**
 * A row of a contact list: avatar, name and detail of a user or employee, with its select box and
 * the index letter over the first row of a letter.
 */
public class ContactListItemView extends LinearLayout {

    private final TextView mLetterView;

    private final ImageView mAvatarView;

    private final TextView mTitleView;

    private final TextView mInfoView;

    private final ImageView mSelectView;

    /**
     * When off, refreshView hides the select icon whatever the item's state.
     */
    private boolean mShowSelect;

    /**
     * When on, unselected items show an empty box as well, not only selected ones their tick.
     */
    private boolean mShowEmptyBox;

    public ContactListItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.component_contact_list_item, this);
        mLetterView = findViewById(R.id.contact_list_item_letter);
        mAvatarView = findViewById(R.id.contact_list_item_avatar);
        mTitleView = findViewById(R.id.contact_list_item_title);
        mInfoView = findViewById(R.id.contact_list_item_info);
        mSelectView = findViewById(R.id.chat_list_select);
    }

    /** Whether the row shows its select state: a tick, or for showEmptyBox an empty box too. */
    public void setSelectState(boolean showSelect, boolean showEmptyBox) {
        mShowSelect = showSelect;
        mShowEmptyBox = showEmptyBox;
    }

    /** The index letter over the row, or null for none. */
    public void setLetter(String letter) {
        // The letter "Z1" is shown as "#"; any other letter is shown as it is.
        mLetterView.setText("Z1".equals(letter) ? "#" : letter);
        // A null letter hides the view rather than leaving an empty line.
        mLetterView.setVisibility(null == letter ? GONE : VISIBLE);
    }

    public void refreshView(ShowListItem item) {
        mTitleView.setText(item.getTitle());
        mInfoView.setText(item.getInfo());
        mInfoView.setVisibility(TextUtils.isEmpty(item.getInfo()) ? GONE : VISIBLE);
        // The default photo goes in first, so a reused row never keeps the previous item's avatar
        // while the new one loads or when the item has none.
        mAvatarView.setImageResource(R.mipmap.default_photo);
        if (!TextUtils.isEmpty(item.getAvatar())) {
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .showImageOnFail(R.mipmap.default_photo).build();
            ImageCacheHelper.displayImage(item.getAvatar(), mAvatarView, options, null);
        }
        // With select on and empty box off, an unselected item hides the icon. With the empty box
        // on, the same item shows the empty circle. A selected item shows the tick either way.
        if (mShowSelect && (item.isSelect() || mShowEmptyBox)) {
            mSelectView.setImageResource(item.isSelect() ? R.mipmap.icon_selected : R.mipmap.icon_seclect_no_circular);
            mSelectView.setVisibility(VISIBLE);
        } else {
            mSelectView.setVisibility(GONE);
        }
    }

    /** Marks where the name holds the key, ignoring case. */
    public void highlight(String key) {
        String title = mTitleView.getText().toString();
        // Both sides are lower-cased with Locale.ROOT and only the first match counts: title "Team
        // Lead" with key "lead" gives start 5 and a span from 5 to 9. A null or empty key gives
        // -1, so the title is left as it is.
        int start = TextUtils.isEmpty(key) ? -1 : title.toLowerCase(Locale.ROOT).indexOf(key.toLowerCase(Locale.ROOT));
        if (-1 == start) {
            return;
        }
        SpannableString text = new SpannableString(title);
        text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_primary)), start, start + key.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTitleView.setText(text);
    }
}
