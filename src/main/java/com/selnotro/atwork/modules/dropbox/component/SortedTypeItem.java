/*
 * One section of a sorted dropbox view: a grid backed by SortedTypeAdapter plus a divider line.
 * setList hands the files to the adapter, and tapping a cell reports the adapter's Dropbox at that
 * position to the OnItemSelectedListener passed to the constructor.
 */
package com.selnotro.atwork.modules.dropbox.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.selnotro.atwork.R;
import com.selnotro.atwork.component.AtWorkGridView;
import com.selnotro.atwork.infrastructure.model.Dropbox;
import com.selnotro.atwork.modules.dropbox.adapter.SortedTypeAdapter;

import java.util.List;

public class SortedTypeItem extends LinearLayout {

    private AtWorkGridView gridView;

    SortedTypeAdapter adapter;

    private View vLine;

    OnItemSelectedListener listener;

    public SortedTypeItem(Context context, OnItemSelectedListener listener) {
        super(context);
        // The listener is stored before initViews, and the grid's click lambda reads it when a tap
        // happens.
        this.listener = listener;
        initViews(context);
    }

    private void initViews(Context context) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.component_sorted_type_item, this);
        gridView = (AtWorkGridView) view.findViewById(R.id.sorted_image_grid);
        vLine = view.findViewById(R.id.v_line);
        adapter = new SortedTypeAdapter(context);
        gridView.setAdapter(adapter);

        // The grid position goes straight to adapter.getDropbox, so cell order matches the
        // adapter's list order.
        gridView.setOnItemClickListener((parent, itemView, position, id) ->
                listener.onItemSelected(adapter.getDropbox(position)));
    }

    public void setLineVisible(boolean visibility){

        if(visibility){
            vLine.setVisibility(VISIBLE);
        }else {
            vLine.setVisibility(GONE);
        }
    }

    /**
     * Delegates to the adapter, and the grid shows whatever the adapter holds.
     */
    public void setList(List<Dropbox> list) {
        adapter.setList(list);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(Dropbox dropbox);
    }
}
