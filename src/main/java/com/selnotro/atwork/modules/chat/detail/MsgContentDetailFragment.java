/*
 * Reads the message from the "DATA_MESSAGE" argument and fills one text view. Text messages go
 * through ChatMessageFormatter; voice messages show their duration, a voice button and a speech
 * recognizer made for this view. A tap on the button checks the start code set through
 * onSpeechInit, shows a converting note and hands the voice to SpeechHelper; the words come back
 * to onSpeechResult. The recognizer is destroyed with the view.
 */
package com.selnotro.atwork.modules.chat.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.cloud.SpeechRecognizer;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.modules.chat.voice.ChatMessageFormatter;
import com.selnotro.atwork.modules.chat.voice.SpeechHelper;
import com.selnotro.atwork.support.BaseFragment;

/**
 * A message on its own screen: a text in large type; a voice's length, and its words once the
 * voice button has the speech service convert it.
 */
public class MsgContentDetailFragment extends BaseFragment {

    /** The speech engine's start code; 0 when it started. */
    private static int sSpeechInitCode = -1;

    private TextView mContentView;

    private PostMessage mMessage;

    private SpeechRecognizer mRecognizer;

    /**
     * Static, so one code serves every instance; it stays -1 until this is called.
     */
    static void onSpeechInit(int code) {
        sSpeechInitCode = code;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_msg_content_detail, container, false);
        mContentView = view.findViewById(R.id.msg_content_detail_text);
        // Messages of any other type leave the text view as the layout set it.
        mMessage = (PostMessage) getArguments().getSerializable("DATA_MESSAGE");
        if (mMessage instanceof TextChatMessage) {
            mContentView.setText(ChatMessageFormatter.getShowText((TextChatMessage) mMessage));
        } else if (mMessage instanceof VoiceChatMessage) {
            mContentView.setText(getString(R.string.voice_message_length, ((VoiceChatMessage) mMessage).duration));
            View voiceButton = view.findViewById(R.id.iv_btn_voice);
            voiceButton.setVisibility(View.VISIBLE);
            voiceButton.setOnClickListener(MsgDetailVoiceClickListener.create(this));
            // Made only for voice messages, so it stays null for text, which onDestroyView checks.
            mRecognizer = SpeechRecognizer.createRecognizer(getActivity(), SpeechInitListener.getInstance());
        }
        return view;
    }

    /** The voice button: the voice's words by the speech service. */
    final void ivBtnVoice(View view) {
        // Any code other than 0, including the initial -1, shows a toast carrying that code and
        // stops here.
        if (0 != sSpeechInitCode) {
            toast(getStrings(R.string.speech_not_ready, sSpeechInitCode));
            return;
        }
        mContentView.setText(R.string.speech_converting);
        // The cast holds because the button is only shown and wired for voice messages.
        SpeechHelper.recognize(mActivity, mRecognizer, (VoiceChatMessage) mMessage, MsgStringCallback.create(this));
    }

    final void onSpeechResult(String text) {
        // The result can arrive after the fragment is detached. Null or empty text shows a
        // no-words note instead.
        if (isAdded()) {
            mContentView.setText(TextUtils.isEmpty(text) ? getString(R.string.speech_no_words) : text);
        }
    }

    @Override
    public void onDestroyView() {
        if (mRecognizer != null) {
            mRecognizer.destroy();
            mRecognizer = null;
        }
        super.onDestroyView();
    }
}
