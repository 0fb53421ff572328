/*
 * Pairs a stored file's id with a transfer status that FileStatusInfo callers read and set; the
 * status is null until setFileStatus is called.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

/** A message that carries a stored file. */
public class AttachmentChatMessage extends ChatPostMessage implements FileStatusInfo {

    public FileTransferStatus fileStatus;

    public String mFileId;

    @Override
    public void setFileStatus(FileTransferStatus status) {
        fileStatus = status;
    }

    @Override
    public FileTransferStatus getFileStatus() {
        return fileStatus;
    }
}
