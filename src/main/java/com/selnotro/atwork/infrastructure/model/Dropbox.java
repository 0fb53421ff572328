package com.selnotro.atwork.infrastructure.model;

import android.content.Context;

import com.selnotro.atwork.infrastructure.newmessage.model.MessageSource;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileChatMessage;

import java.io.Serializable;

/** A file of a file store ("dropbox"): the user's own, or a discussion's. */
public class Dropbox implements Serializable {

    public enum SourceType {
        User, Discussion
    }

    public enum DropboxOwnerType {
        User, Discussion
    }

    public String mFileId;

    public String mFileName;

    public long mFileSize;

    public String mMediaId;

    public String mLocalPath;

    public String mDomainId;

    public String mSourceId;

    public SourceType mSourceType = SourceType.User;

    public DropboxOwnerType ownerType = DropboxOwnerType.User;

    /** The file of a chat message, to be saved into a store. */
    public static Dropbox convertFromMessage(Context context, PostMessage message) {
        Dropbox dropbox = new Dropbox();
        dropbox.mDomainId = message.mToDomain;
        dropbox.mSourceId = MessageSource.Discussion == message.mToType ? message.to : message.from;
        dropbox.mSourceType = MessageSource.Discussion == message.mToType ? SourceType.Discussion : SourceType.User;
        if (message instanceof FileChatMessage) {
            FileChatMessage file = (FileChatMessage) message;
            dropbox.mFileName = file.name;
            dropbox.mFileSize = file.size;
            dropbox.mMediaId = file.mediaId;
            dropbox.mLocalPath = file.filePath;
        }
        return dropbox;
    }
}
