package com.selnotro.atwork.infrastructure.newmessage.post.chat;

/** Where the file of a file message stands: its upload by the sender, its download by a receiver. */
public enum FileTransferStatus {
    SENDING, SENDED, NOT_SENT, SEND_FAIL, SEND_CANCEL, NOT_DOWNLOAD, DOWNLOADING, DOWNLOADED, DOWNLOAD_FAIL, DOWNLOAD_CANCEL
}
