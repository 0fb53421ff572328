/*
 * Renders a voice message the user sent, with its play state kept on the message itself, so
 * binding restores the right icon. In select mode a tap toggles selection. Otherwise a tap stops
 * playback if the message is playing, or queues it with this view as the play listener.
 * onPlayStart and onPlayEnd post tasks to the activity's UI thread. startAnimation and
 * stopAnimation switch the sound icon's background between an animation and a still icon.
 * bindMessage sets the duration text and the bubble width, then runs the callback that matches the
 * playing flag.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.utils.DensityUtils;
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView;
import com.selnotro.atwork.modules.chat.listener.VoicePlayListener;
import com.selnotro.atwork.modules.chat.voice.VoiceRecorder;

/**
 * A voice message of the user: a tap plays or stops it, its width grows with its length as the
 * left-hand row's does.
 */
public class RightVoiceChatItemView extends RightBasicUserChatItemView implements VoicePlayListener {

    private ImageView avatarView;
    private ImageView selectView;
    private ChatSendStatusView sendStatusView;
    private View voiceFrameLayout;
    private View voiceView;
    private ImageView playingView;
    private TextView timeView;
    private MessageSourceView messageSourceView;

    private VoiceChatMessage message;

    public RightVoiceChatItemView(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.chat_right_voice_message, this);
        avatarView = view.findViewById(R.id.chat_right_voice_avatar);
        selectView = view.findViewById(R.id.right_voice_select);
        sendStatusView = view.findViewById(R.id.chat_right_voice_send_status);
        voiceFrameLayout = view.findViewById(R.id.chat_right_voice_framelayout);
        voiceView = view.findViewById(R.id.chat_right_voice_voice);
        playingView = view.findViewById(R.id.chat_right_voice_playing);
        timeView = view.findViewById(R.id.chat_right_voice_time);
        messageSourceView = view.findViewById(R.id.message_srouce_from);
        initListeners();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Both the bubble and the sound icon get tap listeners, so a tap on either controls
        // playback; only the bubble gets a long press.
        voiceView.setOnClickListener(RightVoiceClickListener.create(this));
        playingView.setOnClickListener(RightVoiceSecondClickListener.create(this));
        voiceView.setOnLongClickListener(RightVoiceLongClickListener.create(this));
    }

    /** A tap on the bubble or its sound icon plays the voice, or stops it while it plays. */
    static void onVoiceClick(RightVoiceChatItemView itemView, View view) {
        VoiceChatMessage message = itemView.message;
        if (itemView.selectMode) {
            message.select = !message.select;
            itemView.select(message.select);
        } else if (message.playing) {
            // Stopping calls onPlayEnd directly and clears the flag, so the icon is reset without
            // waiting for a callback from the recorder.
            VoiceRecorder.stopPlaying();
            itemView.onPlayEnd();
            message.playing = false;
        } else {
            // The flag is set as soon as the call returns, so a second tap before playback starts
            // already takes the stop branch.
            VoiceRecorder.playQueued(itemView.getContext(), message, false, itemView);
            message.playing = true;
        }
    }

    static boolean onVoiceLongClick(RightVoiceChatItemView itemView, View view) {
        if (!itemView.selectMode) {
            itemView.longClickListener.onVoiceLongClick(itemView.message);
        }
        // Returns true even in select mode, so a long press on the bubble is always consumed and
        // no click follows it.
        return true;
    }

    static void startAnimation(RightVoiceChatItemView itemView) {
        // The animation is carried by the background, not the image, and the background is
        // replaced before start, so the cast below always finds an AnimationDrawable.
        itemView.playingView.setBackgroundResource(R.drawable.left_voice_animation);
        ((AnimationDrawable) itemView.playingView.getBackground()).start();
    }

    static void stopAnimation(RightVoiceChatItemView itemView) {
        // The type check makes a stop that comes before any start, while the background is still
        // the still icon, do nothing. After stopping, the still right-hand sound icon is restored.
        if (itemView.playingView.getBackground() instanceof AnimationDrawable) {
            ((AnimationDrawable) itemView.playingView.getBackground()).stop();
            itemView.playingView.setBackgroundResource(R.mipmap.icon_sound_right_b);
        }
    }

    @Override
    public void bindMessage(PostMessage postMessage) {
        message = (VoiceChatMessage) postMessage;
        super.bindMessage(postMessage);
        // Duration is shown as a number followed by a double quote: a duration of 7 shows as 7".
        timeView.setText(message.duration + "\"");
        // Width is duration plus 4 units, capped at 18 units. A duration of 3 gives 7 units, and
        // any duration of 14 or more gives 18. The params object is changed in place, with no new
        // params set.
        voiceFrameLayout.getLayoutParams().width = Math.min(message.duration + 4, 18) * DensityUtils.unitWidth;
        // Running the callback that matches the stored flag resets an icon left animating by a
        // message previously bound to this row, or resumes the animation for one still playing.
        if (message.playing) {
            onPlayStart();
        } else {
            onPlayEnd();
        }
    }

    /**
     * runOnUiThread runs the task at once when already on the UI thread and posts it otherwise, so
     * this callback can be called from any thread. The cast requires the context to be an
     * Activity.
     */
    @Override
    public void onPlayStart() {
        ((Activity) getContext()).runOnUiThread(RightVoiceTask.create(this));
    }

    /**
     * Same as onPlayStart: the UI change goes through runOnUiThread, which needs an Activity
     * context.
     */
    @Override
    public void onPlayEnd() {
        ((Activity) getContext()).runOnUiThread(RightVoiceSecondTask.create(this));
    }

    @Override
    protected ChatSendStatusView getChatSendStatusView() {
        return sendStatusView;
    }

    @Override
    protected ImageView getAvatarView() {
        return avatarView;
    }

    @Override
    protected ImageView getSelectView() {
        return selectView;
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        return messageSourceView;
    }

    @Override
    protected PostMessage getMessage() {
        return message;
    }
}
