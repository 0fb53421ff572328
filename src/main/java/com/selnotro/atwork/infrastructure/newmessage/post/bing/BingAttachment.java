/*
 * Describes a file or image attached to a Bing. Gson fills the server fields, while the transient
 * path, message id, transfer status and progress live only on the device. fromPath builds an
 * attachment for a local file about to be uploaded, starting in SENDING. The FileStatusInfo
 * methods let transfer code update status and progress and find the attachment by its transfer id,
 * which is the message id when one is set and the media id otherwise.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.bing;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatusInfo;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferStatus;

import java.io.File;
import java.io.Serializable;

/** A file or an image sent with a Bing: its media on the server and, here, its local copy. */
public class BingAttachment extends BingItem implements FileStatusInfo, Serializable {

    @SerializedName("media_id")
    public String mMediaId;

    @SerializedName("name")
    public String mName;

    @SerializedName("size")
    public long mSize;

    @SerializedName("file_type")
    public String mFileType;

    public transient String mPath;
    public transient String mMsgId;
    /**
     * An attachment read from the server starts as not downloaded until transfer code sets another
     * status.
     */
    public transient FileTransferStatus mFileStatus = FileTransferStatus.NOT_DOWNLOAD;
    public transient int mProgress;

    public static BingAttachment fromPath(String path) {
        File file = new File(path);
        BingAttachment attachment = new BingAttachment();
        attachment.mPath = path;
        attachment.mName = file.getName();
        // File.length returns 0 for a path that does not exist, so a wrong path gives size 0
        // rather than an error.
        attachment.mSize = file.length();
        int dot = attachment.mName.lastIndexOf('.');
        // Takes the text after the last dot, lower-cased, so "Report.PDF" gives "pdf". A name with
        // no dot, or with its only dot first as in ".profile", gives "".
        attachment.mFileType = 0 < dot ? attachment.mName.substring(dot + 1).toLowerCase() : "";
        attachment.mFileStatus = FileTransferStatus.SENDING;
        return attachment;
    }

    public boolean isImage() {
        // Only the exact types jpg, jpeg, png and gif count as images, so webp or bmp files are
        // handled as plain files.
        return "jpg".equals(mFileType) || "jpeg".equals(mFileType) || "png".equals(mFileType) || isGif();
    }

    public boolean isGif() {
        return "gif".equals(mFileType);
    }

    /** A file that lies on the device. */
    public boolean isDownloaded() {
        // Checks the disk on every call, so a file deleted after download reads as not downloaded
        // again.
        return null != mPath && new File(mPath).exists();
    }

    /** The attachment's id among the images previewed: its upload's message id, else its media id. */
    public String getDeliveryId() {
        return null != mMsgId ? mMsgId : mMediaId;
    }

    @Override
    public void setFileStatus(FileTransferStatus status) {
        mFileStatus = status;
    }

    @Override
    public FileTransferStatus getFileStatus() {
        return mFileStatus;
    }

    @Override
    public int getProgress() {
        return mProgress;
    }

    @Override
    public void setProgress(int progress) {
        mProgress = progress;
    }

    @Override
    public String getMediaId() {
        return mMediaId;
    }

    @Override
    public String getTransferId() {
        return getDeliveryId();
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public long getSize() {
        return mSize;
    }

    @Override
    public FileData.FileType getFileType() {
        return FileData.getFileType(mFileType);
    }

    @Override
    public String getPath() {
        return mPath;
    }

    @Override
    public void setPath(String path) {
        mPath = path;
    }

    @Override
    public String getTitle() {
        return mName;
    }

    @Override
    public String getContent() {
        // The content line is the size in bytes as plain digits, for example "2048".
        return String.valueOf(mSize);
    }
}
