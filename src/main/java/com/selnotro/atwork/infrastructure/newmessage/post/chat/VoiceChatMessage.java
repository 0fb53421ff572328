package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.model.MessageSource;
import com.selnotro.atwork.infrastructure.newmessage.model.MessageType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.io.File;

/** A recorded voice message; its sound is a file named by the message id. */
public class VoiceChatMessage extends ChatPostMessage implements AudioMessage, FileStatusInfo {

    /** Length in seconds. */
    public int duration;

    public String mediaId;

    /** The receiver has listened to it. */
    public boolean play;

    public transient boolean playing;

    public FileTransferStatus fileStatus;

    /**
     * A voice message of the login user; the recording's id becomes the delivery id, so the
     * file at {@link #getAudioPath} is the message's sound.
     */
    public static VoiceChatMessage newInstance(Context context, String recordId, int seconds, String loginUserId, String to,
                                               MessageSource fromType, MessageSource toType, String toDomain, MessageType bodyType,
                                               String orgId, ShowListItem chatItem, boolean burn, long readTime, long aliveTime) {
        VoiceChatMessage message = new VoiceChatMessage();
        User from = new User();
        from.mUserId = loginUserId;
        message.address(from, to, toType, toDomain, orgId, bodyType);
        message.mFromType = fromType;
        message.deliveryId = recordId;
        message.duration = seconds;
        message.play = true;
        message.burn(burn, readTime, aliveTime);
        return message;
    }

    public static String getAudioPath(Context context, String msgId) {
        // The folder is made here: the recorder writes into it and does not make it.
        File dir = new File(context.getFilesDir(), "voice");
        dir.mkdirs();
        return new File(dir, msgId + ".amr").getAbsolutePath();
    }

    /** The sound converted for playing. */
    public static String getConvertedAudioPath(Context context, String msgId) {
        return new File(new File(context.getFilesDir(), "voice"), msgId + ".mp3").getAbsolutePath();
    }

    @Override
    public String getMediaId() {
        return mediaId;
    }

    public boolean isPlayed() {
        return play;
    }

    @Override
    public String getMsgId() {
        return deliveryId;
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
