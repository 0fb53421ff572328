/*
 * Drives the org tree's search dialog. Focusing the tree's search field shows a dialog fragment
 * tagged "Contact_Search", and the test types keys into its field. After each key it advances the
 * main looper by one second so queued work runs, then polls the result list. Tapping a hit starts
 * the profile screen for that user. The last step points the API base URL at an unreachable port,
 * so a later key is answered from employees found by earlier searches rather than from the server.
 */
package com.selnotro.atwork.modules.contact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.Start;
import com.selnotro.atwork.api.sdk.AppServerConfig;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EmployeeSearchFragmentTest extends ContactTestBase {

    @Test
    public void theTreeSearchFindsPeopleOfTheOrgAndOpensTheirProfile() throws Exception {
        openContactsTab("alice", "Harbor#2024");
        row("Harbor Point Logistics").performClick();
        FragmentActivity tree = (FragmentActivity) Start.open(nextStarted());
        ListView treeList = tree.findViewById(R.id.contact_tree_view);
        // The header views count as list rows too, so the tree has loaded only once the count
        // exceeds the header count.
        waitFor(() -> treeList.getCount() > treeList.getHeaderViewsCount());
        tree.findViewById(R.id.search_edit_text).requestFocus();
        // The dialog is added by the focus change, so it is polled by its tag until the fragment
        // manager holds it.
        DialogFragment search = waitFor(() -> (DialogFragment) tree.getSupportFragmentManager().findFragmentByTag("Contact_Search"));
        // The dialog's view exists only after the fragment is created, so this returns null and
        // keeps waiting until the key field can be found.
        EditText key = waitFor(() -> null == search.getView() ? null : (EditText) search.getView().findViewById(R.id.title_bar_chat_search_key));
        key.setText("chl");
        // Typing alone does not fill the results; advancing the looper clock one second runs the
        // work queued after the text change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView results = search.getView().findViewById(R.id.search_list_view);
        // The adapter may still be unset right after the search starts, so it is null-checked
        // before the count is read.
        waitFor(() -> null != results.getAdapter() && 1 == results.getCount());
        assertEquals("Chloe Bennett", ((Employee) results.getItemAtPosition(0)).getShowName());
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        Intent profile = nextStarted();
        assertEquals(PersonalInfoActivity.class.getName(), profile.getComponent().getClassName());
        // The profile intent carries the whole User as a parcelable under "DATA_USER"; its id
        // identifies the tapped hit.
        assertEquals("u1003", ((User) profile.getParcelableExtra("DATA_USER")).mUserId);

        key.setText("zzz");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A key matching nobody must empty the list, which also proves the list refreshes between
        // searches.
        waitFor(() -> 0 == results.getCount());
        // Without the server the search looks among the people found before: only Chloe has "e".
        AppServerConfig.getInstance().setApiUrl(app, "http://127.0.0.1:1/");
        key.setText("e");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> 1 == results.getCount() && "Chloe Bennett".equals(((Employee) results.getItemAtPosition(0)).getShowName()));
    }
}
