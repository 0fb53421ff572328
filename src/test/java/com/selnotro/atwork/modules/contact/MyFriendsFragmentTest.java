/*
 * Tests the friends list reached from the contacts tab. The first test checks that friends appear
 * under lowercase letter rows, in order, and that tapping a friend starts his profile. The second
 * opens that friend's profile and removes him through the "More" pop-up and a confirmation. It
 * checks the toast, then asks UserManager whether he is still a friend. Both tests rely on row
 * position 3 being the second friend, after two letter rows and one friend.
 */
package com.selnotro.atwork.modules.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.app.AlertDialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.Start;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity;
import com.selnotro.atwork.modules.friend.activity.MyFriendsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFriendsFragmentTest extends ContactTestBase {

    @Test
    public void myFriendsListsTheFriendsUnderTheirLettersAndOpensAProfile() throws Exception {
        openContactsTab("alice", "Harbor#2024");
        row("My friends").performClick();
        Intent intent = nextStarted();
        assertEquals(MyFriendsActivity.class.getName(), intent.getComponent().getClassName());
        Activity friends = Start.open(intent);
        ListView items = friends.findViewById(R.id.lw_items);
        // The friends load asynchronously, so any row at all means the list has been filled.
        waitFor(() -> 0 < items.getCount());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            rows.add(((ShowListItem) items.getItemAtPosition(i)).getTitle());
        }
        List<String> expected = new ArrayList<>();
        // Each letter row is an item of its own, holding the lowercase first letter, ahead of the
        // friends under it.
        expected.add("d");
        expected.add("Daniel Reyes");
        expected.add("e");
        expected.add("Emma Clarke");
        assertEquals(expected, rows);
        // Position 3 is the friend under the second letter: rows 0 and 2 are letters, row 1 is the
        // first friend.
        items.performItemClick(items.getAdapter().getView(3, null, items), 3, 3);
        Intent profile = nextStarted();
        assertEquals(PersonalInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("u1005", ((User) profile.getParcelableExtra("DATA_USER")).mUserId);
    }

    @Test
    public void aFriendIsRemovedFromHisProfile() throws Exception {
        openContactsTab("alice", "Harbor#2024");
        row("My friends").performClick();
        Activity friends = Start.open(nextStarted());
        ListView items = friends.findViewById(R.id.lw_items);
        // Waits for at least four rows so that position 3 exists before it is clicked.
        waitFor(() -> 3 < items.getCount());
        items.performItemClick(items.getAdapter().getView(3, null, items), 3, 3);
        FragmentActivity profile = (FragmentActivity) Start.open(nextStarted());
        View more = profile.findViewById(R.id.title_bar_personal_more);
        // The job title appears only once the profile's data has loaded, and only then does the
        // menu carry the friend options.
        waitFor(() -> View.VISIBLE == more.getVisibility() && Start.screen(profile).contains("Backend Engineer"));
        // menuOption taps "More" again, after moving the clock on, until the pop-up shows the
        // option.
        View remove = menuOption(profile, more, "Remove friend");
        remove.performClick();
        AlertDialog confirm = waitFor(() -> (AlertDialog) ShadowDialog.getLatestDialog());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Friend removed".equals(ShadowToast.getTextOfLatestToast()));
        // The check answers through a callback. A one-element array lets the lambda store the
        // answer, and the assert expects the callback to have run before checkIsFriend returns.
        boolean[] friend = {true};
        UserManager.getInstance().checkIsFriend("u1005", flag -> friend[0] = flag);
        assertFalse(friend[0]);
    }
}
