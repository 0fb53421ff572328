/*
 * Sizes a list to its content width so that a popup can wrap it: onMeasure replaces the parent's
 * width constraint with an exact width equal to the widest item plus horizontal padding, and
 * leaves the height to ListView.
 */
package com.selnotro.atwork.modules.chat.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * ListView whose width is measured to fit its widest item
 */
public class ListViewInPopUp extends ListView {
    public ListViewInPopUp(Context context) {
        super(context);
    }

    public ListViewInPopUp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewInPopUp(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(getMaxItemWidth() +
                getPaddingLeft() + getPaddingRight(),
                MeasureSpec.EXACTLY);
        super.onMeasure(expandSpec, heightMeasureSpec);
    }

    /**
     * Requires an adapter. Each item is built and measured with unspecified width and height, and
     * the previous item view is passed back as convertView. An empty adapter gives 0, so the list
     * is then only as wide as its padding.
     */
    public int getMaxItemWidth() {
        int adapterCount = getAdapter().getCount();
        int width = 0;
        View itemView = null;
        for (int i = 0; i < adapterCount; i++) {
            itemView = getAdapter().getView(i, itemView, this);
            itemView.measure(0, 0);
            if (itemView.getMeasuredWidth() > width)
                width = itemView.getMeasuredWidth();
        }
        return width;
    }
}
