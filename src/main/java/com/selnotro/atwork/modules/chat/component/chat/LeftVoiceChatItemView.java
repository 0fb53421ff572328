package com.selnotro.atwork.modules.chat.component.chat;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.utils.DensityUtils;
import com.selnotro.atwork.modules.chat.storage.ChatMessageStore;
import com.selnotro.atwork.modules.chat.listener.VoiceMessageCallback;
import com.selnotro.atwork.modules.chat.voice.VoiceRecorder;
import com.selnotro.atwork.modules.voip.util.VoipMeetingUtil;
import com.selnotro.atwork.utils.ToastUtil;
import com.selnotro.atwork.modules.voip.utils.VoipMeetingUtil;
import com.selnotro.atwork.utils.ToastUtils;

import java.io.File;

/**
 * Chat item for a voice message from another user. It implements VoiceMessageCallback so the
 * player can start and stop this item's playing animation.
 */
public class LeftVoiceChatItemView extends LeftBasicUserChatItemView implements VoiceMessageCallback {
    private TextView nameView;
    private ImageView avatarView;
    private ImageView selectView;
    private ImageView unreadDotView;
    private View voiceFrameLayout;
    private View voiceView;
    ImageView playingView;
    private TextView timeView;
    VoiceChatMessage message;
    private Context mContext;
    private MessageSourceView messageSourceView;

    public LeftVoiceChatItemView(final Context context) {
        super(context);
        mContext = context;
        initViews();
        initListeners();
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
    protected TextView getNameView() {
        return nameView;
    }

    @Override
    protected TextView getConfirmEmergencyView() {
        return null;
    }

    @Override
    protected PostMessage getMessage() {
        return message;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // onItemClick() runs before the mode check, so it fires in both normal and select mode.
        // Playback is refused while a VoIP meeting is active.
        voiceView.setOnClickListener(v -> {
            clickListener.onItemClick();
            if (selectMode) {
                message.select = !message.select;
                select(message.select);
            } else if (message != null) {
                if (VoipMeetingUtil.isHandlingVoipMeeting()) {
                    ToastUtil.showToast(R.string.alert_is_handling_voip_meeting_click_voip);
                if (VoipMeetingUtil.isInVoipMeeting()) {
                    ToastUtils.showToast(R.string.alert_is_handling_voip_meeting_click_voip);
                } else {
                    playAudio();
                }
            }
        });
        // Always returns true. In select mode a long press therefore does nothing and no click
        // follows it.
        voiceView.setOnLongClickListener(v -> {
            if (!selectMode) {
                longClickListener.voiceLongClick(message);
            }
            return true;
        });
    }

    private void initViews() {
        // 加载布局
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.chat_left_voice_message, this);
        // 头像
        avatarView = (ImageView) view.findViewById(R.id.chat_left_voice_avatar);
        // 用户名
        nameView = (TextView) view.findViewById(R.id.chat_left_voice_username);
        // 时间
        timeView = (TextView) view.findViewById(R.id.chat_left_voice_time);

        selectView = (ImageView) view.findViewById(R.id.left_voice_select);
        voiceView = view.findViewById(R.id.chat_left_voice_voice);

        voiceFrameLayout = view.findViewById(R.id.chat_left_voice_framelayout);
        // 是否已读
        unreadDotView = (ImageView) view.findViewById(R.id.chat_left_voice_dot);

        playingView = (ImageView) view.findViewById(R.id.chat_left_voice_playing);

        messageSourceView = (MessageSourceView) view.findViewById(R.id.message_srouce_from);
    }

    /**
     * The bubble width is duration + 4 units, capped at 18. For example, 5 gives 9 units and 20
     * gives 18 units.
     */
    private void updateVoiceWidth() {
        int voice_duration = message.duration + 4;
        if (voice_duration <= 18) {
        } else {
            voice_duration = 18;
        }
        voiceFrameLayout.getLayoutParams().width = voice_duration * DensityUtils.unitWidth;
    }

    @Override
    public void bindMessage(final PostMessage chatMessage) {
        super.bindMessage(chatMessage);
        message = (VoiceChatMessage) chatMessage;

        // message.play marks the message as already played, which hides the unread dot.
        if (message.play) {
            unreadDotView.setVisibility(View.GONE);
        } else {
            unreadDotView.setVisibility(View.VISIBLE);
        }
        timeView.setText(message.duration + "\"");
        //更新voice宽度
        updateVoiceWidth();
        // On every bind, the animation follows message.playing.
        if (message.playing) {
            startPlayingAnimation();
        } else {
            stopPlayingAnimation();
        }
    }

    /**
     * The work is posted through runOnUiThread so this may be called from any thread. getContext()
     * must be an Activity, or the cast throws.
     */
    @Override
    public void startPlayingAnimation() {
        ((Activity) getContext()).runOnUiThread(() -> {
            // The animation background is reinstalled each time, so the cast on the next line
            // holds.
            playingView.setBackgroundResource(R.drawable.left_voice_animation);
            AnimationDrawable animationDrawable = (AnimationDrawable) playingView.getBackground();
            if (!animationDrawable.isRunning()) {
                animationDrawable.start();
            }
        });
    }

    @Override
    public void stopPlayingAnimation() {
        ((Activity) getContext()).runOnUiThread(() -> {
            // The stop runs only while the animation drawable is installed, and afterwards the
            // static icon is put back.
            if (playingView.getBackground() instanceof AnimationDrawable) {
                ((AnimationDrawable) playingView.getBackground()).stop();
                playingView.setBackgroundResource(R.mipmap.icon_sound_right_b);
            }
        });
    }


    /**
     * A tap acts as a toggle. If the audio file is missing, playing is forced to false, so the tap
     * starts playback instead of stopping it. Starting marks the message as played and playing,
     * persists it and hides the unread dot.
     */
    public void playAudio() {
        String filepath = VoiceChatMessage.getAudioPath(mContext, message.deliveryId);
        File voiceFile = new File(filepath);
        if (!voiceFile.exists()) {
            message.playing = false;
        }
        if (message.playing) {
            VoiceRecorder.stopPlaying();
            stopPlayingAnimation();
            message.playing = false;
        } else {
            VoiceRecorder.playQueued(getContext(), message, false, this);

            message.play = true;
            message.playing = true;
            ChatMessageStore.getInstance().updateMessage(message);
            unreadDotView.setVisibility(View.GONE);
        }
    }


    /**
     * Styles are applied before super, so anything the base style sets afterwards takes
     * precedence.
     */
    @Override
    protected void setBurnStyle() {
        timeView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));

        super.setBurnStyle();
    }

    @Override
    protected void setNormalStyle() {
        voiceView.setBackgroundResource(R.mipmap.bg_chat_left);
        timeView.setTextColor(ContextCompat.getColor(getContext(), R.color.common_text_color));

        super.setNormalStyle();
    }
}
