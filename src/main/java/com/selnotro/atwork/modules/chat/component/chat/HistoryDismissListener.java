/*
 * Runs when the history dialog closes. It first asks the recording popup, through refreshListener,
 * to refresh its thumbnail, then forwards to DialogFragment's own dismissal handling.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.DialogInterface;

final class HistoryDismissListener implements DialogInterface.OnDismissListener {
    private final PopupMicroVideoHistoryDialog owner;

    private HistoryDismissListener(PopupMicroVideoHistoryDialog owner) {
        this.owner = owner;
    }

    public static DialogInterface.OnDismissListener create(PopupMicroVideoHistoryDialog owner) {
        return new HistoryDismissListener(owner);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (owner.refreshListener != null) {
            owner.refreshListener.onRefresh();
        }
        // Installing this listener replaces the one DialogFragment puts on its dialog, so
        // superOnDismiss must still run; exceptions from it are printed, not rethrown.
        try {
            owner.superOnDismiss(dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
