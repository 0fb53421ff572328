/*
 * Models a dropbox entry as the server sends it through Gson, plus this device's download and
 * upload state. Instances travel between screens as a Parcelable. One can also be built from a
 * file chat message, so that the file can be saved into a store. The nested FileType sorts files
 * into the filter's seven kinds, by extension, by file name or by chat file type.
 */
package com.selnotro.atwork.infrastructure.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.newmessage.model.MessageSource;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileChatMessage;

/**
 * A file or folder of a dropbox: the user's own, a discussion's or an organization's.
 */
public class Dropbox implements Parcelable {

    public enum SourceType {
        User, Discussion
    }

    /** Whose dropbox it is; its name is the owner part of the dropbox's address. */
    public enum DropboxOwnerType {
        User, Discussion, Organization
    }

    /** The seven kinds the type filter offers, numbered from 1 in the filter's order. */
    public enum FileType {
        /**
         * The declaration order is the filter's numbering, so reordering the constants changes
         * what valueOf(int) returns.
         */
        File, Archive, Image, Video, Audio, App, Other;

        public static FileType valueOf(int value) {
            // Shifts the 1-based number to an array index: 3 gives values()[2], Image; 0, or
            // anything above 7, throws ArrayIndexOutOfBoundsException.
            return values()[value - 1];
        }

        /** The kind of a file by its name's extension. */
        public static FileType fromFileName(String name) {
            // Takes the text after the last dot: "plan.v2.PDF" gives "PDF", which fromExtension
            // lowercases and maps to File; a null name or one without a dot gives "" and so Other.
            return fromExtension(null != name && name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "");
        }

        /** The kind of a file of that type: documents and text are File. */
        public static FileType covertFromFileType(FileData.FileType type) {
            // Only the four listed types are mapped by name; every other chat file type falls
            // through to File.
            switch (type) {
                case File_Image: return Image;
                case File_Audio: return Audio;
                case File_Video: return Video;
                case File_Unknown: return Other;
                default: return File;
            }
        }

        /** The kind of a file by its extension. */
        public static FileType fromExtension(String extension) {
            // Lowercasing lets "JPG" match; String.matches tests the whole string against the
            // alternation, so "mp4" is Video but "mp4x" is Other.
            String ext = null == extension ? "" : extension.toLowerCase();
            if (ext.matches("doc|docx|xls|xlsx|ppt|pptx|pdf|txt")) return File;
            if (ext.matches("zip|rar|7z|tar|gz")) return Archive;
            if (ext.matches("jpg|jpeg|png|gif|bmp|webp")) return Image;
            if (ext.matches("mp4|avi|mov|3gp|mkv")) return Video;
            if (ext.matches("mp3|wav|amr|aac|m4a")) return Audio;
            if (ext.equals("apk")) return App;
            return Other;
        }
    }

    @SerializedName("id")
    public String mFileId;
    @SerializedName("name")
    public String mFileName;
    @SerializedName("extension")
    public String mExtension;
    @SerializedName("size")
    public long mFileSize;
    @SerializedName("is_dir")
    public boolean mIsDir;
    @SerializedName("parent_id")
    public String parentId;
    @SerializedName("media_id")
    public String mMediaId;
    @SerializedName("creator")
    public String mCreator;
    @SerializedName("modify_time")
    public long mLastModifyTime;
    @SerializedName("source_id")
    public String mSourceId;
    @SerializedName("domain_id")
    public String mDomainId;
    @SerializedName("source_type")
    public DropboxOwnerType sourceType;

    public String mLocalPath;

    public SourceType mSourceType = SourceType.User;

    public DropboxOwnerType ownerType = DropboxOwnerType.User;

    public enum DownloadStatus {
        Not_Download, Downloading, Pause, Fail, Downloaded
    }

    public enum UploadStatus {
        Not_Upload, Uploading, Fail, Uploaded
    }

    /** This device's copy: how far it is, and the bytes so far. */
    public DownloadStatus downloadStatus = DownloadStatus.Not_Download;

    public UploadStatus uploadStatus = UploadStatus.Uploaded;

    public long downloadedSize;

    public Dropbox() {
    }

    /**
     * Reads back in exactly the order writeToParcel writes; a field added to one must be added to
     * the other at the same place.
     */
    protected Dropbox(Parcel in) {
        mFileId = in.readString();
        mFileName = in.readString();
        mExtension = in.readString();
        mFileSize = in.readLong();
        // The boolean travels as a byte, 1 for true and 0 for false.
        mIsDir = in.readByte() != 0;
        parentId = in.readString();
        mMediaId = in.readString();
        mCreator = in.readString();
        mLastModifyTime = in.readLong();
        mSourceId = in.readString();
        mDomainId = in.readString();
        // Enums go through writeSerializable, which can also carry null.
        sourceType = (DropboxOwnerType) in.readSerializable();
        mLocalPath = in.readString();
        ownerType = (DropboxOwnerType) in.readSerializable();
        mSourceType = (SourceType) in.readSerializable();
        downloadStatus = (DownloadStatus) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // uploadStatus and downloadedSize are not written, so a copy made from a parcel has
        // Uploaded and 0.
        dest.writeString(mFileId);
        dest.writeString(mFileName);
        dest.writeString(mExtension);
        dest.writeLong(mFileSize);
        dest.writeByte((byte) (mIsDir ? 1 : 0));
        dest.writeString(parentId);
        dest.writeString(mMediaId);
        dest.writeString(mCreator);
        dest.writeLong(mLastModifyTime);
        dest.writeString(mSourceId);
        dest.writeString(mDomainId);
        dest.writeSerializable(sourceType);
        dest.writeString(mLocalPath);
        dest.writeSerializable(ownerType);
        dest.writeSerializable(mSourceType);
        dest.writeSerializable(downloadStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Dropbox> CREATOR = new Creator<Dropbox>() {
        @Override
        public Dropbox createFromParcel(Parcel in) {
            return new Dropbox(in);
        }

        @Override
        public Dropbox[] newArray(int size) {
            return new Dropbox[size];
        }
    };

    /** The file of a chat message, to be saved into a store. */
    public static Dropbox convertFromMessage(Context context, PostMessage message) {
        Dropbox dropbox = new Dropbox();
        dropbox.mDomainId = message.mToDomain;
        // For a discussion message the source is the discussion the message went to; otherwise it
        // is the message's from id.
        dropbox.mSourceId = MessageSource.Discussion == message.mToType ? message.to : message.from;
        dropbox.mSourceType = MessageSource.Discussion == message.mToType ? SourceType.Discussion : SourceType.User;
        // Only file messages carry a name, size, media id and local path; any other message yields
        // an entry with just domain and source set, and ownerType stays User.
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
