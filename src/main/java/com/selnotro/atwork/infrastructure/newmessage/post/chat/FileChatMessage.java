/*
 * Describes a file sent in a chat and tracks its transfer. newFileMessage copies name, size, path
 * and type from a FileEntry, addresses the message and marks both the file status and the chat
 * status as sending; newSendFileMessage builds on it and sets the same two states. setMediaId
 * stores the server id once it is known, and setFileStatus moves the status on. progress and
 * tmpDownloadPath are transient, so they live only in memory.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.selnotro.atwork.infrastructure.newmessage.ChatSendState;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.file.FileEntry;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.model.MessageSource;
import com.selnotro.atwork.infrastructure.newmessage.model.MessageType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

/** A file sent in a chat. */
public class FileChatMessage extends ChatPostMessage implements FileStatusInfo {

    public String name;

    public long size;

    public String filePath;

    public String mediaId;

    public String dropboxFileId;

    /** When the file stops being served; 0 for never. */
    public long expiredTime;

    /**
     * Defaults to File_Unknown, so isImage, isGif and isVideo all return false for a message whose
     * type was never set.
     */
    public FileEntry.FileType fileType = FileEntry.FileType.File_Unknown;

    public FileTransferStatus fileStatus;

    /**
     * Transient: skipped when the message is serialized, so a reloaded message starts at 0.
     */
    public transient int progress;

    /** Where a second download of a file already on the device goes until it is complete. */
    public transient String tmpDownloadPath;

    public static FileChatMessage newFileMessage(FileEntry entry, User from, String to, MessageSource fromType, MessageSource toType,
                                                 String toDomain, MessageType bodyType, String orgId, ShowListItem chatItem,
                                                 long expiredTime, Object extra) {
        FileChatMessage message = new FileChatMessage();
        // mFromType is assigned after address, so the sender type given here wins over anything
        // address may have set.
        message.address(from, to, toType, toDomain, orgId, bodyType);
        message.mFromType = fromType;
        message.name = entry.fileName;
        message.size = entry.size;
        message.filePath = entry.filePath;
        message.fileType = entry.type;
        message.expiredTime = expiredTime;
        // A new file of the user's is on its way up until the upload ends.
        message.fileStatus = FileTransferStatus.SENDING;
        // The two states move together: fileStatus follows the file transfer, chatStatus the
        // delivery of the message.
        message.chatStatus = ChatSendState.Sending;
        return message;
    }

    public boolean isImage() {
        // A GIF also counts as an image, so callers showing images get both kinds; isGif tells
        // them apart.
        return FileEntry.FileType.File_Image == fileType || FileEntry.FileType.File_Gif == fileType;
    }

    /** A file message about to be uploaded and sent. */
    public static FileChatMessage newSendFileMessage(FileEntry entry, User from, String to, MessageSource fromType, MessageSource toType,
                                                     String toDomain, MessageType bodyType, String orgId, ShowListItem chatItem,
                                                     long expiredTime, Object extra) {
        // Reuses newFileMessage for every field, then sets the two send states.
        FileChatMessage message = newFileMessage(entry, from, to, fromType, toType, toDomain, bodyType, orgId, chatItem, expiredTime, extra);
        message.fileStatus = FileTransferStatus.SENDING;
        message.chatStatus = com.selnotro.atwork.infrastructure.newmessage.ChatSendState.Sending;
        return message;
    }

    public boolean isGif() {
        return FileEntry.FileType.File_Gif == fileType;
    }

    public boolean isVideo() {
        return FileEntry.FileType.File_Video == fileType;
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
        // Overrides the interface's empty default so that the server id is kept on the message.
        this.mediaId = mediaId;
    }
}
