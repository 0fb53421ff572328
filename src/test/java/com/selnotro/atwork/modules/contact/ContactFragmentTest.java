package com.selnotro.atwork.modules.contact;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.selnotro.atwork.R;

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
        List<String> rows = waitFor(() -> {
            List<String> now = rows();
            return now.contains("Chloe Bennett") ? now : null;
        });
        List<String> expected = new ArrayList<>();
        expected.add("Group chats");
        expected.add("Service accounts");
        expected.add("My friends");
        expected.add("Invite colleagues");
        expected.add("Harbor Point Logistics");
        expected.add("Pier Two Freight");
        expected.add("Brian Walsh");
        expected.add("Chloe Bennett");
        assertEquals(expected, rows);
        assertEquals(View.VISIBLE, row("Pier Two Freight").findViewById(R.id.contact_head_info).getVisibility());
    }
}
