/*
 * Bridges the history dialog's RefreshCallback to the recording popup, so that closing the history
 * list reloads the recording popup's latest-video thumbnail through refreshHistoryThumbnail.
 */
package com.selnotro.atwork.modules.chat.component.chat;

final class HistoryRefreshListener implements PopupMicroVideoRecordingDialog.RefreshCallback {
    private final PopupMicroVideoRecordingDialog owner;

    private HistoryRefreshListener(PopupMicroVideoRecordingDialog owner) {
        this.owner = owner;
    }

    public static PopupMicroVideoRecordingDialog.RefreshCallback create(PopupMicroVideoRecordingDialog owner) {
        return new HistoryRefreshListener(owner);
    }

    @Override
    public void onRefresh() {
        owner.refreshHistoryThumbnail();
    }
}
