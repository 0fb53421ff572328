package com.selnotro.atwork.modules.chat.voice;

/**
 * Helpers of the chat screen. Its message menus are made in the app's language the first time
 * they are asked for and kept.
 */
public class ChatHelper {

    static String[] sCommonItems;

    /**
     * Drops the kept menus, so they are made again in a new language.
     */
    public static void clearCache() {
        sCommonItems = null;
    }
}
