package com.selnotro.atwork.infrastructure.newmessage.post.chat;

/** A message whose file is sent or fetched. */
public interface FileStatusInfo {

    void setFileStatus(FileTransferStatus status);

    FileTransferStatus getFileStatus();

    /** The id the server keeps the message's file under, once it is uploaded. */
    default void setMediaId(String mediaId) {
    }
}
