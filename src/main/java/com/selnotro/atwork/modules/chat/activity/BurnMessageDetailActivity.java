/*
 * Shows a burn-after-reading message once, then has it destroyed. `onCreate` fills the screen by
 * message kind: a text, an image from the bitmap cache or its file, or a voice that starts
 * playing. It then starts a one-second countdown from the read time. `tick` redraws the count; at
 * zero it broadcasts `DELETE_MESSAGES` with the message from the intent and closes the screen. A
 * back press jumps straight to zero, and `onDestroy` cancels pending ticks and stops voice
 * playback.
 */
package com.selnotro.atwork.modules.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.foreverht.cache.BitmapCache;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.utils.BitmapUtil;
import com.selnotro.atwork.infrastructure.utils.ImageShowHelper;
import com.selnotro.atwork.modules.chat.voice.ChatMessageFormatter;
import com.selnotro.atwork.modules.chat.voice.VoiceRecorder;
import com.selnotro.atwork.support.AtworkBaseActivity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A burn-after-reading message, shown once: a text or a picture shown, a voice played, for its read
 * time, counted down, then the screen closes and the chat deletes the message.
 */
public class BurnMessageDetailActivity extends AtworkBaseActivity {

    private static final String DATA_MESSAGE = "DATA_MESSAGE";
    private static final String DATA_SESSION_ID = "DATA_SESSION_ID";

    /**
     * Created with the activity on the main thread, so every posted tick runs on the UI thread.
     */
    private final Handler mHandler = new Handler();
    private TextView mCountDownView;
    /**
     * Seconds still to show. It is decremented after each draw and reaches 0 on the final tick.
     */
    private long mLeft;

    public static Intent getIntent(Context context, PostMessage message, String sessionId) {
        return new Intent(context, BurnMessageDetailActivity.class).putExtra(DATA_MESSAGE, message).putExtra(DATA_SESSION_ID, sessionId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent's copy of the message. `tick` reads the same extra again to build the delete
        // broadcast.
        PostMessage message = (PostMessage) getIntent().getSerializableExtra(DATA_MESSAGE);
        setContentView(R.layout.activity_burn_message_detail);
        TextView content = findViewById(R.id.tv_burn_content);
        mCountDownView = findViewById(R.id.tv_burn_count_down);
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        content.setGravity(Gravity.CENTER);
        if (message instanceof TextChatMessage) {
            content.setText(ChatMessageFormatter.getShowText((TextChatMessage) message));
        } else if (message instanceof ImageChatMessage) {
            // The chat fetched the original before opening this screen, decoded unless a GIF.
            Bitmap picture = BitmapCache.getInstance().getBitmapCache(message.deliveryId + "-original");
            ImageView image = findViewById(R.id.iv_burn_image);
            // If the cached original is missing, the image is decoded from the path
            // ImageShowHelper gives for this message.
            image.setImageBitmap(null != picture ? picture : BitmapUtil.getBitmapFromPath(ImageShowHelper.getImagePath(this, (ImageChatMessage) message)));
            image.setVisibility(View.VISIBLE);
        } else if (message instanceof VoiceChatMessage) {
            // The duration is followed by a double quote mark; a duration of 5 shows as 5".
            content.setText(((VoiceChatMessage) message).duration + "\"");
            VoiceRecorder.playMessage(this, (VoiceChatMessage) message, null);
        }
        // With a read time of 5, the screen shows 5, 4, 3, 2, 1, 0 over about five seconds. A read
        // time of 0 or less is raised to 1, so the message still shows for about one second before
        // the delete.
        mLeft = Math.max(1, message.mReadTime);
        tick();
    }

    /**
     * Draws the current count, then either ends the screen or schedules itself one second later.
     */
    private void tick() {
        mCountDownView.setText(String.valueOf(mLeft));
        if (mLeft <= 0) {
            // Read: the chat destroys its copy of the message.
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("DELETE_MESSAGES")
                    .putExtra("INTENT_BATCH_MESSAGES", new ArrayList<>(Collections.singletonList(getIntent().getSerializableExtra(DATA_MESSAGE)))));
            finish();
            return;
        }
        // The decrement comes after the draw, so the number on screen is the value before this
        // step.
        mLeft--;
        mHandler.postDelayed(this::tick, 1000);
    }

    /** Leaving before the read time is over reads the message all the same. */
    @Override
    public void onBackPressed() {
        // The pending tick is cancelled first, so the delete broadcast and `finish` happen once
        // here and not again from a queued tick. `super` is not called; `tick`'s `finish` closes
        // the screen.
        mHandler.removeCallbacksAndMessages(null);
        mLeft = 0;
        tick();
    }

    @Override
    protected void onDestroy() {
        // Stops any tick still queued from running after the screen is gone, and ends the voice
        // playback started in `onCreate`.
        mHandler.removeCallbacksAndMessages(null);
        VoiceRecorder.stopPlaying();
        super.onDestroy();
    }
}
