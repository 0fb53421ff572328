/*
 * Carries a short video clip: its thumbnail bytes, local path, server media id and transfer
 * status. newMicroVideoMessage only addresses the message, sets the sender type and attaches the
 * thumbnail. Unlike the file builders, it sets no file status or chat status, so fileStatus stays
 * null until setFileStatus is called.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.model.MessageSource;
import com.selnotro.atwork.infrastructure.newmessage.model.MessageType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

/** A short video recorded in the chat, with its first frame as the thumbnail. */
public class MicroVideoChatMessage extends ChatPostMessage implements FileStatusInfo {

    /**
     * Transient: the thumbnail bytes are not serialized with the message, so a reloaded message
     * has null here.
     */
    public transient byte[] thumbnails;

    public String filePath;

    public String mediaId;

    public FileTransferStatus fileStatus;

    public transient int progress;

    public static MicroVideoChatMessage newMicroVideoMessage(byte[] thumbnails, User from, String to, MessageSource fromType,
                                                             MessageSource toType, String toDomain, MessageType bodyType, String orgId,
                                                             ShowListItem chatItem) {
        MicroVideoChatMessage message = new MicroVideoChatMessage();
        message.address(from, to, toType, toDomain, orgId, bodyType);
        // Set after address, so the given sender type is the one that stays.
        message.mFromType = fromType;
        message.thumbnails = thumbnails;
        return message;
    }

    @Override
    public void setFileStatus(FileTransferStatus status) {
        fileStatus = status;
    }

    @Override
    public FileTransferStatus getFileStatus() {
        return fileStatus;
    }

    @Override
    public void setMediaId(String mediaId) {
        // Overrides the interface's empty default so that the id reported after upload is kept.
        this.mediaId = mediaId;
    }
}
