package com.selnotro.atwork.modules.friend.util;

import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.model.user.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The index letters of a friends list.
 */
public class FriendLetterUtils {

    /** The upper-case first letters of the friends' sorted names in order, "#" last for the rest. */
    public static String[] getLetters(List<User> users) {
        List<String> letters = new ArrayList<>();
        boolean others = false;
        for (User user : users) {
            String key = TextUtils.isEmpty(user.pinyin) ? user.mName : user.pinyin;
            String letter = TextUtils.isEmpty(key) ? "#" : key.substring(0, 1).toUpperCase(Locale.ROOT);
            if (!Character.isLetter(letter.charAt(0))) {
                others = true;
            } else if (!letters.contains(letter)) {
                letters.add(letter);
            }
        }
        if (others) {
            letters.add("#");
        }
        return letters.toArray(new String[0]);
    }
}
