package com.selnotro.atwork.modules.contact;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.Start;
import com.selnotro.atwork.modules.login.LoginTestBase;
import com.selnotro.atwork.modules.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactFragmentTest extends LoginTestBase {

    protected MainActivity main;
    protected ListView list;

    /** Logs in and shows the contacts tab, once the user's orgs and starred contacts have come. */
    protected void openContactsTab(String username, String password) throws Exception {
        logInOnScreen(username, password);
        main = (MainActivity) Start.launchPastAd();
        main.selectTab("contact");
        list = main.findViewById(R.id.contact_list_view);
        waitFor(() -> rows().contains("Harbor Point Logistics") && list.getCount() > list.getHeaderViewsCount());
    }

    /** The texts of the list's rows, heads and contacts alike. */
    protected List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView title = row.findViewById(R.id.contact_head_title);
            if (null == title) {
                title = row.findViewById(R.id.contact_list_item_title);
            }
            if (null != title) {
                rows.add(title.getText().toString());
            }
        }
        return rows;
    }

    /** The row showing the text. */
    protected View row(String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            for (int id : new int[]{R.id.contact_head_title, R.id.contact_list_item_title}) {
                TextView title = row.findViewById(id);
                if (null != title && text.equals(title.getText().toString())) {
                    return row;
                }
            }
        }
        return null;
    }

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
