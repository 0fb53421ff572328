package com.selnotro.atwork.modules.group.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.modules.group.component.SelectContactHeadItemView;

/**
 * The picked people of a picker's head strip, in the order picked. A tap on one reaches the
 * picker's HeadItemListener through the strip's item click.
 */
public class SelectedHeadAdapter extends ArrayAdapter<ShowListItem> {

    public SelectedHeadAdapter(Context context, SelectContactHeadItemView.HeadItemListener listener) {
        super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectContactHeadItemView view = convertView instanceof SelectContactHeadItemView
                ? (SelectContactHeadItemView) convertView : new SelectContactHeadItemView(getContext());
        view.setItem(getItem(position));
        return view;
    }
}
