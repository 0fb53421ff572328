package com.selnotro.atwork.component.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** A row of a BaseQuickAdapter; it knows its item's position in the data (the header not counted). */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    int mHeaderCount;

    public BaseViewHolder(View view) {
        super(view);
    }

    public int getRealPosition() {
        return getAdapterPosition() - mHeaderCount;
    }
}
