package com.selnotro.atwork.modules.voip.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.voip.MeetingInfo;
import com.selnotro.atwork.modules.voip.selectmode.SelectModeFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The choice of a voice or video call with the users (SelectModeFragment, which reads the extras).
 */
public class VoipSelectModeActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new SelectModeFragment();
    }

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
