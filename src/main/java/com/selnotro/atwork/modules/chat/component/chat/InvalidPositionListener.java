/*
 * Handles a touch on the history grid that lands on no item. It clears the selection (-1) and
 * leaves edit mode once no videos remain.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import com.selnotro.atwork.R;
import com.selnotro.atwork.component.WhiteClickGridView;

final class InvalidPositionListener implements WhiteClickGridView.GridInvalidPositionListener {
    private final PopupMicroVideoHistoryDialog owner;

    private InvalidPositionListener(PopupMicroVideoHistoryDialog owner) {
        this.owner = owner;
    }

    public static WhiteClickGridView.GridInvalidPositionListener create(PopupMicroVideoHistoryDialog owner) {
        return new InvalidPositionListener(owner);
    }

    @Override
    public boolean onInvalidPosition(int motionEvent) {
        owner.historyAdapter.setSelectedPosition(-1);

        if (owner.historyAdapter.isEmptyVideos()) {
            owner.editText.setText(R.string.edit);
            owner.historyAdapter.setEditMode(false);
        }
        // The redraw runs in every case, so a cleared selection shows even when edit mode is
        // unchanged. The method always returns true.
        owner.historyAdapter.notifyDataSetChanged();
        return true;
    }
}
