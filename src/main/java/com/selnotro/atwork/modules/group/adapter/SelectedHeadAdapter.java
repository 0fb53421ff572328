package com.selnotro.atwork.modules.group.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.modules.group.component.SelectContactHeadItemView;

/** The people picked so far, one head item each, in the order they were picked. */
public class SelectedHeadAdapter extends ArrayAdapter<ShowListItem> {

    private final SelectContactHeadItemView.HeadItemListener mListener;

    public SelectedHeadAdapter(Context context, SelectContactHeadItemView.HeadItemListener listener) {
        super(context, 0);
        mListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectContactHeadItemView view = convertView instanceof SelectContactHeadItemView
                ? (SelectContactHeadItemView) convertView : new SelectContactHeadItemView(getContext());
        view.setItem(getItem(position));
        return view;
    }
}
