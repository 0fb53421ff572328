package com.selnotro.atwork.modules.chat.voice;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.newmessage.ReadReceipt;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the chat screen. Its message menus are made in the app's language the first time
 * they are asked for and kept; the items depend on the message's kind and sender.
 */
public class ChatHelper {

    public static String EARPHONE_MODE;
    public static String SPEAKER_MODE;
    public static String VOICE_DETAIL;
    public static String COPY;
    public static String MORE;
    public static String DELETE;
    public static String FORWARD;
    public static String TRANSLATE;
    public static String SHOW_ORIGINAL;
    public static String SAVE_TO_DROPBOX;
    public static String UNDO;
    public static String READ_UNREAD;
    public static String READ_TIME;

    static String[] sCommonItems;

    static {
        load();
    }

    /** Makes the item labels in the app's language. */
    private static void load() {
        EARPHONE_MODE = AtworkApplication.getResourceString(R.string.chat_item_earphone_mode);
        SPEAKER_MODE = AtworkApplication.getResourceString(R.string.chat_item_speaker_mode);
        VOICE_DETAIL = AtworkApplication.getResourceString(R.string.chat_item_voice_detail);
        COPY = AtworkApplication.getResourceString(R.string.chat_item_copy);
        MORE = AtworkApplication.getResourceString(R.string.chat_item_more);
        DELETE = AtworkApplication.getResourceString(R.string.chat_item_delete);
        FORWARD = AtworkApplication.getResourceString(R.string.chat_item_forward);
        TRANSLATE = AtworkApplication.getResourceString(R.string.chat_item_translate);
        SHOW_ORIGINAL = AtworkApplication.getResourceString(R.string.chat_item_show_original);
        SAVE_TO_DROPBOX = AtworkApplication.getResourceString(R.string.chat_item_save_to_dropbox);
        UNDO = AtworkApplication.getResourceString(R.string.chat_item_undo);
        READ_UNREAD = AtworkApplication.getResourceString(R.string.chat_item_read_unread);
        READ_TIME = AtworkApplication.getResourceString(R.string.chat_item_read_time);
    }

    /**
     * Drops the kept menus, so they are made again in a new language.
     */
    public static void clearCache() {
        sCommonItems = null;
        load();
    }

    /** Delete and multi-select: what every message offers. */
    public static String[] getCommonItems() {
        if (null == sCommonItems) {
            sCommonItems = new String[]{DELETE, MORE};
        }
        return sCommonItems;
    }

    /** The items of a message of a one-to-one chat; the read time when the peer read an own one. */
    public static String[] getUserItems(Context context, PostMessage message, ReadReceipt receipt) {
        List<String> items = getItems(context, message);
        if (isOwn(context, message) && null != receipt) {
            items.add(READ_TIME);
        }
        return items.toArray(new String[0]);
    }

    /** The items of a message of a discussion; who read an own one. */
    public static String[] getDiscussionItems(Context context, Discussion discussion, PostMessage message) {
        List<String> items = getItems(context, message);
        if (isOwn(context, message)) {
            items.add(READ_UNREAD);
        }
        return items.toArray(new String[0]);
    }

    private static List<String> getItems(Context context, PostMessage message) {
        List<String> items = new ArrayList<>();
        if (message instanceof VoiceChatMessage) {
            items.add(CommonShareInfo.getInstance().isSpeakerMode(context) ? EARPHONE_MODE : SPEAKER_MODE);
            items.add(VOICE_DETAIL);
        }
        if (message instanceof TextChatMessage) {
            items.add(COPY);
            items.add(((TextChatMessage) message).isTranslateShowing() ? SHOW_ORIGINAL : TRANSLATE);
        }
        if (canTransfer(message, true)) {
            items.add(FORWARD);
        }
        if (message instanceof FileChatMessage) {
            items.add(SAVE_TO_DROPBOX);
        }
        items.add(DELETE);
        if (isOwn(context, message) && System.currentTimeMillis() - message.deliveryTime < AtworkConstants.UNDO_TIME_LIMIT) {
            items.add(UNDO);
        }
        items.add(MORE);
        return items;
    }

    private static boolean isOwn(Context context, PostMessage message) {
        return LoginUserInfo.getInstance().getLoginUserId(context).equals(message.from);
    }

    /** Texts, images and files can be forwarded, unless they burn or were recalled. */
    public static boolean canTransfer(PostMessage message, boolean itemByItem) {
        return !message.isBurn() && !message.isUndo()
                && (message instanceof TextChatMessage || message instanceof ImageChatMessage || message instanceof FileChatMessage);
    }

    /** A voice started or stopped: the open chat redraws its voice rows. */
    public static void handleVoiceEvent() {
        LocalBroadcastManager.getInstance(AtworkApplication.appContext).sendBroadcast(new Intent("REFRESH_MESSAGE_LIST"));
    }
}
