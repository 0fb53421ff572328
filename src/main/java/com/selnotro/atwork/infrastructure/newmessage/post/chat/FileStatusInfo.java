package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.selnotro.atwork.infrastructure.model.file.FileData;

/** A message whose file is sent or fetched. */
public interface FileStatusInfo {

    void setFileStatus(FileTransferStatus status);

    FileTransferStatus getFileStatus();

    /** The id the server keeps the message's file under, once it is uploaded. */
    default void setMediaId(String mediaId) {
    }

    // What a bing file's screen (CommonFileStatusView) reads and sets; the bing attachment has them.

    default String getMediaId() {
        return null;
    }

    /** The key its transfers are named by (UploadManager). */
    default String getTransferId() {
        return getMediaId();
    }

    default String getName() {
        return null;
    }

    default long getSize() {
        return 0;
    }

    default FileData.FileType getFileType() {
        return FileData.getFileType(null);
    }

    /** The file on the device, once it is there. */
    default String getPath() {
        return null;
    }

    default void setPath(String path) {
    }

    default int getProgress() {
        return 0;
    }

    default void setProgress(int progress) {
    }
}
