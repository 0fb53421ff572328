/*
 * Robolectric tests of the contacts tab. Each test logs in through the base class, then polls
 * until the rows that arrive by separate requests have settled. It taps a row and checks the
 * intent the tap records. It then opens that intent with Start.open so the next screen can be
 * driven in turn. One test checks the order of the tab's rows. The other follows the group-chat
 * entry into the discussion list and on into a group chat.
 */
package com.selnotro.atwork.modules.contact;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.Start;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.group.activity.DiscussionListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactFragmentTest extends ContactTestBase {

    @Test
    public void contactsTabShowsTheEntriesTheOrgAndTheStarredContacts() throws Exception {
        openContactsTab("alice", "Harbor#2024");
        assertEquals("Contacts", ((TextView) main.findViewById(R.id.title_bar_main_title)).getText().toString());
        // List equality compares position by position, so the expected order must hold: the fixed
        // entries first, then the orgs, then the starred contacts.
        List<String> expected = new ArrayList<>();
        expected.add("Group chats");
        expected.add("Service accounts");
        expected.add("My friends");
        expected.add("Invite colleagues");
        expected.add("Harbor Point Logistics");
        expected.add("Pier Two Freight");
        expected.add("Brian Walsh");
        expected.add("Chloe Bennett");
        // The orgs the user applied to and the starred contacts come by their own requests.
        waitFor(() -> expected.equals(rows()));
        // The org head looked up here must show its info view, not hide it.
        assertEquals(View.VISIBLE, row("Pier Two Freight").findViewById(R.id.contact_head_info).getVisibility());
    }

    @Test
    public void groupChatsListsTheUsersGroupsAndOpensTheirChat() throws Exception {
        openContactsTab("alice", "Harbor#2024");
        row("Group chats").performClick();
        Intent intent = nextStarted();
        assertEquals(DiscussionListActivity.class.getName(), intent.getComponent().getClassName());
        Activity groups = Start.open(intent);
        ListView items = groups.findViewById(R.id.lw_items);
        // The discussions load asynchronously, so the count is polled until this user's single
        // group has arrived.
        waitFor(() -> 1 == items.getCount());
        assertEquals("Q3 Shipping Plan", ((Discussion) items.getItemAtPosition(0)).mName);
        // The click is given a row view built by the adapter, with position 0 and id 0.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        Intent chat = nextStarted();
        assertEquals(ChatDetailActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is keyed by the group's identifier, not by its display name.
        assertEquals("g5001", chat.getStringExtra(ChatDetailActivity.DATA_IDENTIFIER));
    }
}
