/*
 * Tests the search screen reached from the contacts tab. Typing a key lists matches, and their
 * rows open a profile or a group chat. A new key replaces the old results, shows the no-result
 * view and leaves the list empty. Searching again while a search is still pending lists an
 * employee found on the server only once.
 */
package com.selnotro.atwork.modules.search;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.Start;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NewSearchFragmentTest extends SearchTestBase {

    @Test
    public void aStarredContactFoundOpensHisProfile() throws Exception {
        openSearch("alice", "Harbor#2024");
        type("brian");
        // result waits until a row with that title shows; tap clicks it and returns the intent it
        // started.
        Intent opened = tap(result("Brian Walsh"));
        assertEquals(PersonalInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("u1002", ((User) opened.getParcelableExtra("DATA_USER")).mUserId);
    }

    @Test
    public void aNewKeyReplacesTheResultsAndNothingFoundIsSaid() throws Exception {
        openSearch("alice", "Harbor#2024");
        type("brian");
        // Waiting for the first key's result makes sure its results had arrived, so the empty list
        // below really comes from the replacement.
        result("Brian Walsh");
        type("zzz");
        ListView list = search.findViewById(R.id.lv_search_result);
        waitFor(() -> View.VISIBLE == search.findViewById(R.id.tv_search_no_result).getVisibility());
        // Moving the clock on a second lets any late answer to the earlier key land before the
        // list is counted.
        Start.after(search, Duration.ofSeconds(1));
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void anEmployeeFoundOnTheServerOpensHisProfile() throws Exception {
        openSearch("alice", "Harbor#2024");
        type("Reyes");
        // Searched again while the last search is still out, he is listed once.
        View retry = search.findViewById(R.id.tv_search_no_result);
        // The no-result view doubles as a retry, and two quick taps start a second search while
        // the first is still out.
        retry.performClick();
        retry.performClick();
        View found = result("Daniel Reyes");
        // The sleep and the clock move give a duplicate answer time to arrive, so a count of 1
        // means the employee was not added twice.
        Thread.sleep(500);
        Start.after(search, Duration.ofSeconds(1));
        assertEquals(1, ((ListView) search.findViewById(R.id.lv_search_result)).getAdapter().getCount());
        Intent opened = tap(found);
        assertEquals(PersonalInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("u1004", ((User) opened.getParcelableExtra("DATA_USER")).mUserId);
    }

    @Test
    public void aGroupChatFoundOpensItsChat() throws Exception {
        openSearch("alice", "Harbor#2024");
        type("shipping");
        Intent opened = tap(result("Q3 Shipping Plan"));
        assertEquals(ChatDetailActivity.class.getName(), opened.getComponent().getClassName());
        // A group result opens its chat keyed by the group's identifier.
        assertEquals("g5001", opened.getStringExtra(ChatDetailActivity.DATA_IDENTIFIER));
    }
}
