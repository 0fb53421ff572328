/*
 * Drives the group member picker for group g5001 after opening alice's group chat "Q3 Shipping
 * Plan", and judges each run by the picker's result code and by the names left in the static
 * selection holder of UserSelectActivity. The first test opens the picker with a last argument of
 * 0 and the other two with 1. Picks are made by tapping a named row, by clicking a whole row view,
 * or by the select-all button. Pressing OK with nothing picked must leave the result canceled.
 */
package com.selnotro.atwork.modules.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.Start;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.modules.group.activity.DiscussionMemberSelectActivity;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Picking members of a group chat, as the chat's @mention and meeting buttons ask for them.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscussionMemberSelectTest extends GroupTestBase {

    @Test
    public void mentionPicksAMemberOrAllOfThem() throws Exception {
        openGroupChat("alice", "Harbor#2024", "Q3 Shipping Plan");
        // The picker gets an empty user list and the group id; tapping Chloe and pressing OK must
        // leave exactly her name in the holder.
        Activity picker = Start.open(DiscussionMemberSelectActivity.newIntent(app, new ArrayList<User>(), "g5001", 0));
        ListView list = picker.findViewById(R.id.group_at_list_view);
        tap(list, "Chloe Bennett");
        picker.findViewById(R.id.group_at_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(titles(), list("Chloe Bennett"));

        // A fresh picker is built for the second case, so its list state does not carry over from
        // the first.
        picker = Start.open(DiscussionMemberSelectActivity.newIntent(app, new ArrayList<User>(), "g5001", 0));
        ListView all = picker.findViewById(R.id.group_at_list_view);
        tap(all, "Brian Walsh");
        // This clicks the view of adapter row 1 itself, not the list item, and no OK press
        // follows; the result is still OK, and the holder then has both Brian and Chloe.
        all.getAdapter().getView(1, null, all).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        List<String> picked = titles();
        assertEquals(2, picked.size());
        assertTrue(picked.contains("Brian Walsh") && picked.contains("Chloe Bennett"));
    }

    @Test
    public void meetingPicksNeedOneAndAllTakesEveryOtherMember() throws Exception {
        openGroupChat("alice", "Harbor#2024", "Q3 Shipping Plan");
        Activity picker = Start.open(DiscussionMemberSelectActivity.newIntent(app, new ArrayList<User>(), "g5001", 1));
        // The members are listed once the group has loaded.
        waitFor(() -> find(picker.findViewById(R.id.group_at_list_view), "Brian Walsh"));
        // No member is picked yet, so OK must not give RESULT_OK.
        picker.findViewById(R.id.group_at_ok).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        // Select-all followed by OK yields two names, which is every member of the three-member
        // group except alice.
        picker.findViewById(R.id.group_at_select_all).performClick();
        picker.findViewById(R.id.group_at_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(2, titles().size());
    }

    @Test
    public void aTapOnTheSearchRowPicksNoOne() throws Exception {
        openGroupChat("alice", "Harbor#2024", "Q3 Shipping Plan");
        Activity picker = Start.open(DiscussionMemberSelectActivity.newIntent(app, new ArrayList<User>(), "g5001", 1));
        ListView list = picker.findViewById(R.id.group_at_list_view);
        waitFor(() -> find(list, "Brian Walsh"));
        // Position 0 is tapped as a list item, yet OK afterwards still cancels, so that row adds
        // no one to the selection.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        picker.findViewById(R.id.group_at_ok).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }

    /**
     * Reads the holder through a static accessor, so it shows whatever the last finished picker
     * stored, whichever Activity that was.
     */
    private static List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (ShowListItem item : UserSelectActivity.SelectResultHolder.getSelectedList()) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    /**
     * Builds an ArrayList so that assertEquals compares it with titles() element by element.
     */
    private static List<String> list(String... titles) {
        List<String> list = new ArrayList<>();
        for (String title : titles) {
            list.add(title);
        }
        return list;
    }
}
