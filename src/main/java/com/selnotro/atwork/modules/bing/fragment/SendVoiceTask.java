/*
 * Runnable that turns a finished recording into an outgoing voice message. It builds a
 * VoiceChatMessage from the clip path and duration, tied to the logged-in user and the fragment's
 * bing, and marks it as sending. It then hands the message to the fragment's upload routine.
 * AudioRecordCallback creates one per finished clip and runs it on the UI thread.
 */
package com.selnotro.atwork.modules.bing.fragment;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.api.sdk.upload.UploadManager;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferStatus;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.model.MessageSource;
import com.selnotro.atwork.infrastructure.newmessage.model.MessageType;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;

final class SendVoiceTask implements Runnable {

    private final AudioRecordCallback host;
    private final String audioPath;
    private final int duration;

    private SendVoiceTask(AudioRecordCallback host, String audioPath, int duration) {
        this.host = host;
        this.audioPath = audioPath;
        this.duration = duration;

    }

    static public Runnable create(AudioRecordCallback host, String audioPath, int duration) {
        return new SendVoiceTask(host, audioPath, duration);

    }

    @Override
    public void run() {
        MobileDispatcher.CloudwiseThreadStart();
        // The logged-in user is read each time the task runs; its id goes into the message
        // together with the bing's id and domain, with the User and Bing sources.
        User user = AtworkApplication.getLoginUser();
        VoiceChatMessage message = com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage.newInstance(host.callback.fragment.mActivity, audioPath, duration, user.mUserId, host.callback.fragment.bing.mBingId, MessageSource.User, MessageSource.Bing, host.callback.fragment.bing.domainId, MessageType.Voice, null, null, false, -1, -1);
        // A new voice is SENDING like a new file or image, so its upload listener sends it once uploaded.
        message.fileStatus = FileTransferStatus.SENDING;
        // The upload path is looked up from the new message's deliveryId rather than taken from
        // audioPath.
        host.callback.fragment.uploadReply(UploadManager.VOICE_UPLOAD, VoiceChatMessage.getAudioPath(host.callback.fragment.mActivity, message.deliveryId), message, false);
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }
}
