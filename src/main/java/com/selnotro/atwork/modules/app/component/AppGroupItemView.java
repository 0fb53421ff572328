/*
 * Lays out one group's apps as a vertical stack of horizontal rows, four cells to a row. Each cell
 * is an AppItemView bound to the group, the app and the edit mode. The two listeners are handed to
 * each cell only when bindData runs, so they must be set before it to take effect.
 */
package com.selnotro.atwork.modules.app.component;

import android.app.Activity;
import android.widget.LinearLayout;

import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.utils.DensityUtils;
import com.selnotro.atwork.modules.app.callback.AppEditListener;
import com.selnotro.atwork.modules.app.model.AppGroup;
import com.selnotro.atwork.support.listener.AppDataResetListener;

/**
 * The apps of one group as a grid, four to a row.
 */
public class AppGroupItemView extends LinearLayout {

    private static final int COLUMNS = 4;

    private final Activity mActivity;
    private AppEditListener mAppRemoveListener;
    private AppDataResetListener mMailClickListener;

    public AppGroupItemView(Activity activity) {
        super(activity);
        mActivity = activity;
        setOrientation(VERTICAL);
    }

    public void setAppRemoveListener(AppEditListener listener) {
        mAppRemoveListener = listener;
    }

    public void setMailClickListener(AppDataResetListener listener) {
        mMailClickListener = listener;
    }

    /**
     * Shows the group's apps, itemSpacing pixels before each column.
     */
    public void bindData(AppGroup group, boolean editMode, int itemSpacing) {
        // Clears the previous rows, so rebinding a reused view does not append a second grid.
        removeAllViews();
        int cellWidth = DensityUtils.dip2px(mActivity, 82);
        LinearLayout row = null;
        for (int i = 0; i < group.apps.size(); i++) {
            // A new row starts at indexes 0, 4, 8 and so on, so six apps give one row of four and
            // one of two. Index 0 always creates a row, so row is never null when a cell is added.
            if (0 == i % COLUMNS) {
                row = new LinearLayout(mActivity);
                addView(row);
            }
            App app = group.apps.get(i);
            AppItemView itemView = new AppItemView(mActivity);
            itemView.setAppRemoveListener(mAppRemoveListener);
            if (null != mMailClickListener) {
                itemView.setOnK9MailClickListener(mMailClickListener::onLocalAppClick);
            }
            itemView.bind(group, app, editMode);
            LayoutParams params = new LayoutParams(cellWidth, LayoutParams.WRAP_CONTENT);
            params.leftMargin = itemSpacing;
            row.addView(itemView, params);
        }
    }
}
