package com.selnotro.atwork.component.popview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.utils.DensityUtils;

/**
 * A drop-down menu under a view: a row per item, an icon before its title. A tap on a row tells
 * the listener the row's title and position and closes the menu.
 */
public class PopUpView extends PopupWindow {

    /** A row was chosen. */
    public interface PopUpItemListener {
        void onPopItemClick(String title, int position);
    }

    private final Context mContext;
    private final LinearLayout mItems;
    private PopUpItemListener mListener;

    public PopUpView(Context context) {
        super(context);
        mContext = context;
        mItems = new LinearLayout(context);
        mItems.setOrientation(LinearLayout.VERTICAL);
        setContentView(mItems);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.pop_up_bg)));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void addPopItem(int iconResId, int titleResId, int position) {
        addPopItem(iconResId, mContext.getString(titleResId), position);
    }

    /** iconResId 0 for a row without an icon. */
    public void addPopItem(int iconResId, String title, int position) {
        TextView row = new TextView(mContext);
        int padding = DensityUtils.dip2px(mContext, 12);
        row.setPadding(padding, padding, padding * 2, padding);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setCompoundDrawablePadding(padding);
        row.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        row.setTextColor(ContextCompat.getColor(mContext, R.color.pop_up_text));
        row.setText(title);
        row.setOnClickListener(v -> {
            dismiss();
            if (null != mListener) {
                mListener.onPopItemClick(title, position);
            }
        });
        mItems.addView(row);
    }

    public void setPopItemOnClickListener(PopUpItemListener listener) {
        mListener = listener;
    }

    /** Shows the menu under the anchor. */
    public void pop(View anchor) {
        showAsDropDown(anchor);
    }
}
