package com.selnotro.atwork.modules.contact;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.Start;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity;
import com.selnotro.atwork.modules.friend.activity.MyFriendsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        waitFor(() -> 0 < items.getCount());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            rows.add(((ShowListItem) items.getItemAtPosition(i)).getTitle());
        }
        List<String> expected = new ArrayList<>();
        expected.add("d");
        expected.add("Daniel Reyes");
        expected.add("e");
        expected.add("Emma Clarke");
        assertEquals(expected, rows);
        items.performItemClick(items.getAdapter().getView(3, null, items), 3, 3);
        Intent profile = nextStarted();
        assertEquals(PersonalInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("u1005", ((User) profile.getParcelableExtra("DATA_USER")).mUserId);
    }
}
