/*
 * Stand-in for the K-9 mail client's account settings (its obfuscated "Preferences", m.fd = the
 * settings of a context, kK = an account by id): the client is a host program that is not rebuilt
 * here. The accounts are those its settings hold: "accountUuids" (comma separated) and
 * "<uuid>.name" in the "k9" preferences.
 */
package com.fsck.k9;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class m {

    private final SharedPreferences prefs;

    private m(Context context) {
        prefs = context.getSharedPreferences("k9", Context.MODE_PRIVATE);
    }

    public static m fd(Context context) {
        return new m(context.getApplicationContext());
    }

    public List<String> getAccountUuids() {
        String uuids = prefs.getString("accountUuids", "");
        return TextUtils.isEmpty(uuids) ? new ArrayList<>() : Arrays.asList(uuids.split(","));
    }

    public a_2 kK(String uuid) {
        return new a_2(uuid, prefs.getString(uuid + ".name", uuid));
    }
}
