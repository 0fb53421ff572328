package com.selnotro.atwork.modules.voip.activity;

import android.content.Context;
import android.content.Intent;

import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.support.AtworkBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The choice of a voice or video call with the users. Its fragment (voip/selectmode/SelectModeFragment)
 * is not in the build yet, so only the intent that search results name is here; no search screen
 * runs in the call mode yet.
 */
public class VoipSelectModeActivity extends AtworkBaseActivity {

    public static Intent getIntent(Context context, List<User> users) {
        return new Intent(context, VoipSelectModeActivity.class).putParcelableArrayListExtra("DATA_USER_SELECTED", new ArrayList<>(users));
    }
}
