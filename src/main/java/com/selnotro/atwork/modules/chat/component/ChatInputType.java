package com.selnotro.atwork.modules.chat.component;

/** What the chat input bar takes: typed text or hold-to-talk voice. */
public enum ChatInputType {
    Text, Voice
}
