/*
 * Receives one download's events from UploadManager and writes them into the FileStatusInfo it was
 * given. Success and failure set the file status and then run onChanged. onChanged tells the
 * listener, broadcasts an attachment refresh and redraws any open file screen. Progress only
 * updates the stored value and the file screen.
 */
package com.selnotro.atwork.modules.bing.listener.impl;

import com.selnotro.atwork.api.sdk.upload.UploadManager;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatusInfo;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferStatus;
import com.selnotro.atwork.modules.bing.fragment.BingDetailFragment;
import com.selnotro.atwork.modules.bing.fragment.FileStatusDialogFragment;
import com.selnotro.atwork.modules.bing.listener.BingFileListener;

/** The download of a bing file: keeps its progress and end in the file and tells its screens. */
public class FileTransferTask implements UploadManager.DownloadListener {

    private final FileStatusInfo mFileStatusInfo;
    private final BingFileListener mListener;

    public FileTransferTask(FileStatusInfo fileStatusInfo, BingFileListener listener) {
        mFileStatusInfo = fileStatusInfo;
        mListener = listener;
    }

    @Override
    public String getMsgId() {
        return mFileStatusInfo.getTransferId();
    }

    @Override
    public void onSuccess() {
        mFileStatusInfo.setFileStatus(FileTransferStatus.DOWNLOADED);
        onChanged();
    }

    @Override
    public void onError(int code, String errorMsg, boolean downloadError) {
        // a cancelled download was already set back to not downloaded
        if (UploadManager.CANCELLED != code) {
            mFileStatusInfo.setFileStatus(FileTransferStatus.DOWNLOAD_FAIL);
        }
        // A cancelled download still runs onChanged, so the screens redraw with whatever status
        // the record now holds.
        onChanged();
    }

    @Override
    public void onProgress(double progress) {
        // Progress is truncated to a whole number, so 42.9 becomes 42. The listener and the
        // broadcast are not told of progress.
        mFileStatusInfo.setProgress((int) progress);
        FileStatusDialogFragment.refreshProgress();
    }

    private void onChanged() {
        // The listener, then the broadcast, then the open file screen all see the record after its
        // status has been updated.
        mListener.updateFileData(mFileStatusInfo);
        BingDetailFragment.sendAttachRefreshBroadcast();
        FileStatusDialogFragment.refreshProgress();
    }
}
