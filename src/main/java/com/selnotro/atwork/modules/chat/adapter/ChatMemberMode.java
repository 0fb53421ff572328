package com.selnotro.atwork.modules.chat.adapter;

/**
 * Which action tiles lead a chat's member grid.
 */
public enum ChatMemberMode {
    Noting, OnlyCanAdd, CanAddAndRemove
}
