package com.selnotro.atwork.modules.voip.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.voip.MeetingInfo;
import com.selnotro.atwork.support.AtworkBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The choice of a voice or video call with the users. Its fragment (voip/selectmode/SelectModeFragment)
 * is not in the build yet, so only the intents that the chat and the search results build are here.
 */
public class VoipSelectModeActivity extends AtworkBaseActivity {

    public static Intent getIntent(Context context, List<? extends ShowListItem> users) {
        return new Intent(context, VoipSelectModeActivity.class).putParcelableArrayListExtra("DATA_USER_SELECTED", toParcelables(users));
    }

    /** A meeting of a discussion (or another known meeting) with the members picked for it. */
    public static Intent getMeetingIntent(Context context, MeetingInfo meetingInfo, ArrayList<? extends ShowListItem> members, String orgCode) {
        return getIntent(context, members).putExtra("DATA_SESSION_INFO", meetingInfo).putExtra("DATA_DISCUSSION_ORG_CODE", orgCode);
    }

    /** The screen reads only the members' ids (it loads them again); members that don't travel go as users of that id. */
    private static ArrayList<Parcelable> toParcelables(List<? extends ShowListItem> items) {
        ArrayList<Parcelable> parcelables = new ArrayList<>();
        for (ShowListItem item : items) {
            if (item instanceof Parcelable) {
                parcelables.add((Parcelable) item);
            } else {
                User user = new User();
                user.mUserId = item.getId();
                user.mDomainId = item.getDomainId();
                user.mName = item.getTitle();
                user.mAvatar = item.getAvatar();
                parcelables.add(user);
            }
        }
        return parcelables;
    }
}
