package com.selnotro.atwork.infrastructure.newmessage.post.chat;

/** A message whose file is sent or fetched. */
public interface FileStatusInfo {

    void setFileStatus(FileTransferStatus status);
}
