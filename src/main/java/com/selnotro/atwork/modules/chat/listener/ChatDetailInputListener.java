package com.selnotro.atwork.modules.chat.listener;

/**
 * What the chat input bar (ChatDetailInputView) reports to its screen: panel buttons, the
 * hold-to-talk gestures, text to send, a typed "@", and burn mode.
 */
public interface ChatDetailInputListener {

    void onMoreClick();

    void onEmoticonsClick();

    void showSoftInput();

    void recordStart();

    void recordEnd();

    void recordReadyCancel();

    void recordNotCancel();

    void recordDiscard();

    void recordCancel();

    void onRecordIdle();

    boolean isRecordStopped();

    void sendMessage(String text);

    void onAtTriggered();

    void onTextEmpty();

    void onBurnModeClick();

    void onVoiceMode();
}
