package com.selnotro.atwork.infrastructure.newmessage.post.chat;

/** How far the transfer of a message's file has got. */
public enum FileTransferStatus {
    SENDING, SENDED, NOT_SENT, SEND_FAIL, SEND_CANCEL, NOT_DOWNLOAD, DOWNLOADING, DOWNLOADED, DOWNLOAD_FAIL, DOWNLOAD_CANCEL
}
