/*
 * Item listener for a SortedFileTypePopup's list. It reports each item click to MobileDispatcher,
 * then looks up the clicked entry in the list captured at creation and passes that entry and its
 * position to the popup's popItemListener.
 */
package com.selnotro.atwork.modules.dropbox.component;

import android.view.View;
import android.widget.AdapterView;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class SortedFileTypePopupItemClickListener implements AdapterView.OnItemClickListener{
    private final SortedFileTypePopup popup;
    /**
     * A raw List whose entries are cast to String at click time, so every entry must be a String
     * and its indexes must match the adapter positions.
     */
    private final List items;

    private SortedFileTypePopupItemClickListener(SortedFileTypePopup popup, List items){
        this.popup = popup;
        this.items = items;
    }


    /**
     * The constructor is private, so this factory is the only way to build the listener; the popup
     * and the list are fixed here.
     */
    public static AdapterView.OnItemClickListener create(SortedFileTypePopup popup, List items){
        return new SortedFileTypePopupItemClickListener(popup, items);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<Object> list = new ArrayList<>();
        list.add(parent);
        list.add(view);
        list.add(Integer.valueOf(position));
        list.add(Long.valueOf(id));
        // All four callback arguments are reported in signature order, with position and id boxed.
        // The item's type and position then go to the popup's item listener.
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/dropbox/component/SortedFileTypePopup$$Lambda$2", "onItemClick",
                "onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");
        // For example, with items ["all", "doc"] and a tap at position 1, the popup's listener
        // receives ("doc", 1); the popup is not dismissed here.
        popup.popItemListener.onPopItemClick((String) items.get(position), position);
    }
}
