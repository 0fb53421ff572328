package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.model.MessageSource;
import com.selnotro.atwork.infrastructure.newmessage.model.MessageType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

/** An image; the thumbnail travels in the message, the full image as an upload. */
public class ImageChatMessage extends ChatPostMessage implements FileStatusInfo {

    public static class ImageInfo implements java.io.Serializable {
        public int width;
        public int height;
        /** The original's byte size. */
        public long size;
    }

    public transient byte[] thumbnails;

    public boolean isGif;

    public String mediaId;

    public String fullImgPath;

    /** The original image kept on the server, for a message sent as an original. */
    public String fullMediaId;

    /** Sent as the original image rather than compressed. */
    public boolean fullMode;

    public ImageInfo info = new ImageInfo();

    public FileTransferStatus fileStatus;

    public transient int progress;

    public static ImageChatMessage newImageMessage(Context context, byte[] thumbnails, User from, String to, MessageSource toType,
                                                   String toDomain, boolean isGif, MessageType bodyType, String orgId, ShowListItem chatItem,
                                                   boolean burn, long readTime, long aliveTime, Object extra) {
        ImageChatMessage message = new ImageChatMessage();
        message.address(from, to, toType, toDomain, orgId, bodyType);
        message.thumbnails = thumbnails;
        message.isGif = isGif;
        message.burn(burn, readTime, aliveTime);
        // A new picture of the user's is on its way up until the upload ends.
        message.fileStatus = FileTransferStatus.SENDING;
        return message;
    }

    /** An image message about to be uploaded and sent. */
    public static ImageChatMessage newSendImageMessage(Context context, byte[] thumbnails, User from, String to, MessageSource toType,
                                                       String toDomain, boolean isGif, MessageType bodyType, String orgId, ShowListItem chatItem,
                                                       boolean burn, long readTime, long aliveTime, Object extra) {
        ImageChatMessage message = newImageMessage(context, thumbnails, from, to, toType, toDomain, isGif, bodyType, orgId, chatItem, burn, readTime, aliveTime, extra);
        message.fileStatus = FileTransferStatus.SENDING;
        message.chatStatus = com.selnotro.atwork.infrastructure.newmessage.ChatSendState.Sending;
        return message;
    }

    /** Sent in full: the original picture, not a compressed copy. */
    public boolean isOriginalImage() {
        return fullMode;
    }

    public boolean isFullMode() {
        return fullMode;
    }

    /** The full image is on this device. */
    public boolean hasFullImage() {
        return !com.selnotro.atwork.infrastructure.utils.StringUtils.isEmpty(fullImgPath) && new java.io.File(fullImgPath).exists();
    }

    /** The full image may be fetched: the message was sent as an original that the server keeps. */
    public boolean canDownloadFullImage() {
        return fullMode && !com.selnotro.atwork.infrastructure.utils.StringUtils.isEmpty(fullMediaId);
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
        this.mediaId = mediaId;
    }
}
