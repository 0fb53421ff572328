/*
 * Toggles the history popup's edit mode from its edit label, reading and writing the owner's
 * editText and historyAdapter directly, so onActivityCreated must have built the adapter before
 * the first tap. The label text itself holds the mode: while it shows R.string.done, editing is
 * on.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.R;

import java.util.ArrayList;
import java.util.List;

final class EditClickListener implements View.OnClickListener {
    private final PopupMicroVideoHistoryDialog owner;

    private EditClickListener(PopupMicroVideoHistoryDialog owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(PopupMicroVideoHistoryDialog owner) {
        return new EditClickListener(owner);
    }

    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/chat/component/chat/PopupMicroVideoHistoryDialog$$Lambda$4", "onClick",
                "onClick(Landroid/view/View;)V");
        // With no videos left there is nothing to edit, so the tap just closes the popup.
        if (owner.historyAdapter.isEmptyVideos()) {
            owner.dismiss();
        } else if (owner.editText.getText().toString().equals(v.getContext().getString(R.string.done))) {
            // The test is equality with the localized done string, so label and resource must
            // match exactly; when the label shows it, the tap turns editing off and restores the
            // edit label.
            owner.editText.setText(R.string.edit);
            owner.historyAdapter.setEditMode(false);
            owner.historyAdapter.notifyDataSetChanged();
        } else {
            // Otherwise it enters edit mode and clears the selection, where -1 means none. Tapping
            // the label again leaves edit mode; the other handlers also do that once no videos remain.
            owner.editText.setText(R.string.done);
            owner.historyAdapter.setEditMode(true);
            owner.historyAdapter.setSelectedPosition(-1);
            owner.historyAdapter.notifyDataSetChanged();
        }
    }
}
