package com.selnotro.atwork.utils;

import android.content.Context;
import android.text.format.DateUtils;

import com.selnotro.atwork.infrastructure.utils.TimeUtil;

/** Times as the chat shows them. */
public class TimeViewUtil {

    /** The time of day for today's messages, else the date and time. */
    public static String getChatTime(Context context, long time) {
        return TimeUtil.formatMillis(time, DateUtils.isToday(time) ? "HH:mm" : "yyyy-MM-dd HH:mm");
    }
}
