package com.selnotro.atwork.infrastructure.shared;

import android.content.Context;
import android.content.SharedPreferences;

/** Settings of the device user kept across logins: voice output and first-time hints. */
public class CommonShareInfo {

    private static final CommonShareInfo sInstance = new CommonShareInfo();

    public static CommonShareInfo getInstance() {
        return sInstance;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("common_share_info", Context.MODE_PRIVATE);
    }

    /** Whether voice messages play on the loudspeaker rather than the earpiece. */
    public boolean isSpeakerMode(Context context) {
        return prefs(context).getBoolean("speaker_mode", true);
    }

    public void setSpeakerMode(Context context, boolean speaker) {
        prefs(context).edit().putBoolean("speaker_mode", speaker).apply();
    }

    /** Whether the user has never recalled a message, so the recall hint still shows. */
    public boolean isFirstUndo(Context context) {
        return prefs(context).getBoolean("first_undo", true);
    }

    public void setFirstUndo(Context context, boolean first) {
        prefs(context).edit().putBoolean("first_undo", first).apply();
    }
}
