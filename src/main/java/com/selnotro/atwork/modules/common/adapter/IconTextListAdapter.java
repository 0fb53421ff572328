/*
 * Serves a list view one row per text, inflating item_icon_text only when no recycled row is
 * given, and filling the row's icon and text from the same index.
 */
package com.selnotro.atwork.modules.common.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.R;

/**
 * Rows of an icon and a text; the item of a row is its text.
 */
public class IconTextListAdapter extends BaseAdapter {

    private final Context mContext;
    private final String[] mTexts;
    /**
     * Read with a default of 0, so a position whose entry holds no resource passes 0 to
     * setImageResource.
     */
    private final TypedArray mIcons;

    public IconTextListAdapter(Context context, String[] texts, TypedArray icons) {
        mContext = context;
        mTexts = texts;
        mIcons = icons;
    }

    @Override
    public int getCount() {
        // The count comes from texts alone, so icons is only read at positions below the length of
        // texts.
        return mTexts.length;
    }

    @Override
    public Object getItem(int position) {
        return mTexts[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and both its views are overwritten, so nothing from
        // its old position stays shown.
        View row = null == convertView ? LayoutInflater.from(mContext).inflate(R.layout.item_icon_text, parent, false) : convertView;
        ((ImageView) row.findViewById(R.id.iv_icon_text_icon)).setImageResource(mIcons.getResourceId(position, 0));
        ((TextView) row.findViewById(R.id.tv_icon_text_text)).setText(mTexts[position]);
        return row;
    }
}
