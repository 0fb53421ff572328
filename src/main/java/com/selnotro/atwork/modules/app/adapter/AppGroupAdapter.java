/*
 * Feeds a list view with rows of AppGroup entries, each either a title row or an item row chosen
 * by the entry's type field. getView builds or reuses the matching custom view, then binds it.
 * Item rows get both listeners, the current edit mode and a spacing value computed once from the
 * screen width. Title rows get their text and a click handler that asks the edit listener to leave
 * edit mode. Every returned row then passes through the skin manager.
 */
package com.selnotro.atwork.modules.app.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.infrastructure.utils.DensityUtils;
import com.selnotro.atwork.infrastructure.utils.ScreenUtils;
import com.selnotro.atwork.modules.app.callback.AppEditListener;
import com.selnotro.atwork.modules.app.component.AppGroupItemView;
import com.selnotro.atwork.modules.app.component.AppGroupTitleView;
import com.selnotro.atwork.modules.app.model.AppGroup;
import com.selnotro.atwork.support.listener.AppDataResetListener;
import com.selnotro.theme.manager.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class AppGroupAdapter extends BaseAdapter {
    /**
     * Passed to each item row when it is bound; title rows ignore it.
     */
    private boolean editMode;
    private Activity activity;
    private List<AppGroup> items;
    private int itemWidth;
    AppEditListener appRemoveListener;
    private AppDataResetListener mailClickListener;


    @Nullable
    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * The spacing value is computed once here from the activity's screen width, so it stays fixed
     * for the adapter's lifetime.
     */
    public AppGroupAdapter(Activity activity) {
        assert activity != null;
        this.activity = activity;
        this.items = new ArrayList<>();
        this.itemWidth = computeItemWidth();
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later edits to that list appear only
     * after another notifyDataSetChanged.
     */
    public void setItems(List<AppGroup> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // With two types the list hands getView only recycled views of the row's own kind, so a
        // title view is never reused for an item row.
        return 2;
    }

    // 0 is a group title, 1 is a group item
    @Override
    public int getItemViewType(int position) {
        AppGroup item = getItemAt(position);
        // Positions outside the list fall back to 1 and are treated as item rows.
        return item != null ? item.type : 1;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Nullable
    public AppGroup getItemAt(int position) {
        return position >= 0 && position < getCount() ? this.items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, so ids cannot tell rows apart.
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppGroup item = getItemAt(position);

        // A recycled view is used as it is; a new view is built only when none is offered.
        View view = convertView;
        if(convertView == null) {
            int type = getItemViewType(position);

            if(1 == type) {
                view = new AppGroupItemView(this.activity);
            } else if(type == 0) {
                view = new AppGroupTitleView(this.activity);
            }
        }

        // Listeners and data are set again on every bind because a recycled row may have shown
        // another entry.
        if(item != null) {
            if(view instanceof AppGroupItemView) {
                AppGroupItemView itemView = (AppGroupItemView) view;
                itemView.setAppRemoveListener(appRemoveListener);
                itemView.setMailClickListener(mailClickListener);
                itemView.bindData(item, this.editMode, itemWidth);
            } else if(view instanceof AppGroupTitleView) {
                AppGroupTitleView tittleView = (AppGroupTitleView) view;
                tittleView.setTitle(item.title);
                tittleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // report the click to the monitoring agent
                        List<Object> args = new ArrayList<>();
                        args.add(v);
                        MobileDispatcher.monitorListener(args, "com/selnotro/atwork/modules/app/adapter/AppsAdapter$$Lambda$1",
                                "onClick", "onClick(Landroid/view/View;)V");

                        // Any title click turns edit mode off through the listener, but this
                        // adapter's own editMode field is left unchanged.
                        if(appRemoveListener!=null){
                            appRemoveListener.onEditModeChanged(false);
                        }
                    }
                });
            }
        }

        // Runs for recycled views as well, so every row returned carries the current skin.
        SkinManager.getInstance().applySkin((ViewGroup) view);

        return view;
    }

    public void setAppRemoveListener(AppEditListener appRemoveListener) {
        this.appRemoveListener = appRemoveListener;
    }

    public void setMailClickListener(AppDataResetListener mailClickListener) {
        this.mailClickListener = mailClickListener;
    }

    /**
     * Rows keep the old mode until the list redraws, because this setter does not call
     * notifyDataSetChanged.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    // spacing left over when four 82dp items share the screen width, split into five gaps
    private int computeItemWidth() {
        int padding = DensityUtils.dip2px(activity, 82.0F);
        int width = ScreenUtils.getScreenWidth(activity);
        return (width - padding * 4 ) / 5;
    }


}
