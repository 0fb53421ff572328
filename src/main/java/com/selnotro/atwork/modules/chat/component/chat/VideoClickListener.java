/*
 * Handles taps on the history popup's video area layout. It clears the selected item, leaves edit
 * mode once no videos remain, and redraws the grid.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.R;

import java.util.ArrayList;
import java.util.List;

final class VideoClickListener implements View.OnClickListener {
    private final PopupMicroVideoHistoryDialog owner;

    private VideoClickListener(PopupMicroVideoHistoryDialog owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(PopupMicroVideoHistoryDialog owner) {
        return new VideoClickListener(owner);
    }

    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/chat/component/chat/PopupMicroVideoHistoryDialog$$Lambda$6", "onClick",
                "onClick(Landroid/view/View;)V");
        // -1 is the same no-selection value that EditClickListener and InvalidPositionListener
        // use.
        owner.historyAdapter.setSelectedPosition(-1);
        if (owner.historyAdapter.isEmptyVideos()) {
            owner.editText.setText(R.string.edit);
            // The label and the adapter's mode are reset together, as EditClickListener does.
            owner.historyAdapter.setEditMode(false);
        }
        owner.historyAdapter.notifyDataSetChanged();
    }
}
