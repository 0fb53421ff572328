/*
 * Header row for one group in the app list. The constructor inflates item_apps_group_title into
 * this layout and keeps its name TextView, which setTitle then fills. Because inflation happens in
 * the constructor, setTitle can be called on any built instance.
 */
package com.selnotro.atwork.modules.app.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;

/**
 * App 列表项头部
 */
public class AppGroupTitleView extends LinearLayout {

    private TextView title;

    public AppGroupTitleView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_apps_group_title, this);
        title = (TextView) view.findViewById(R.id.app_category_name);
    }

    public void setTitle(String titleText) {
        this.title.setText(titleText);
    }
}
