package com.selnotro.atwork.modules.dropbox.component;

import android.view.View;
import android.widget.AdapterView;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports the Dropbox at the clicked position to the listener of the SortedTypeItem given at
 * creation.
 */
final class SortedTypeItemItemClickListener implements AdapterView.OnItemClickListener{
    private final SortedTypeItem item;

    private SortedTypeItemItemClickListener(SortedTypeItem item){
        this.item = item;
    }


    public static AdapterView.OnItemClickListener create(SortedTypeItem item){
        return new SortedTypeItemItemClickListener(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<Object> list = new ArrayList<>();
        list.add(parent);
        list.add(view);
        list.add(Integer.valueOf(position));
        list.add(Long.valueOf(id));
        // Parent, view, boxed position and id are reported before the item's listener receives
        // the Dropbox at that position.
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/dropbox/component/SortedTypeItem$$Lambda$1", "onItemClick",
                "onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");
        item.listener.onItemSelected(item.adapter.getDropbox(position));
    }
}
