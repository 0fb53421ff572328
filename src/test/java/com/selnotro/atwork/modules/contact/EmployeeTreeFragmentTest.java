/*
 * Tests of an org's tree screen. openTree reaches it from the org's head in the contacts tab and
 * waits for the root row. names and tap read and click tree rows by their TreeItem names, past the
 * header views. Besides plain browsing, the tests use the title bar's "More" pop-up to leave the
 * org and to enter save-to-phone mode. In that mode taps pick employees, and OK writes them to the
 * phone's contacts. The batches are checked through Robolectric's recorded content-provider
 * operations, or refused by RefusingContacts to check the failure list.
 */
package com.selnotro.atwork.modules.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.Button;
import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.content.Intent;
import android.widget.ListView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.Start;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.TreeItem;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.manager.CallbackHolder;
import com.selnotro.atwork.modules.contact.activity.EmployeeTreeActivity;
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity;
import com.selnotro.atwork.modules.contact.activity.SyncContactFailedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EmployeeTreeFragmentTest extends ContactTestBase {

    /**
     * Set by openTree; names and tap read this list, so openTree must run first.
     */
    private ListView tree;
    /**
     * Kept so the save test can check, after the save, that the OK button is hidden again.
     */
    private Button ok;

    /** Opens the org's tree from its head in the contacts tab, once its root has come. */
    private Activity openTree(String username, String password) throws Exception {
        // Waits until the org head is in the contacts tab, so the row lookup below finds it.
        openContactsTab(username, password);
        row("Harbor Point Logistics").performClick();
        Intent intent = nextStarted();
        assertEquals(EmployeeTreeActivity.class.getName(), intent.getComponent().getClassName());
        Activity activity = Start.open(intent);
        tree = activity.findViewById(R.id.contact_tree_view);
        // Header views count as rows, so only a count above the header count means the root has
        // come.
        waitFor(() -> tree.getCount() > tree.getHeaderViewsCount());
        return activity;
    }

    /**
     * Collects the names of all rows below the headers, in list order, as the tree is currently
     * expanded.
     */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = tree.getHeaderViewsCount(); i < tree.getCount(); i++) {
            names.add(((TreeItem) tree.getItemAtPosition(i)).name);
        }
        return names;
    }

    /**
     * Clicks the first row below the headers whose name matches; tapping an unknown name fails at
     * once rather than waiting.
     */
    private void tap(String name) {
        for (int i = tree.getHeaderViewsCount(); i < tree.getCount(); i++) {
            if (name.equals(((TreeItem) tree.getItemAtPosition(i)).name)) {
                // The row's position is passed as both position and id.
                tree.performItemClick(tree.getAdapter().getView(i, null, tree), i, i);
                return;
            }
        }
        // The message lists the rows shown, so a failure shows what the tree held instead.
        throw new AssertionError("no row " + name + " in " + names());
    }

    @Test
    public void theTreeOpensLevelByLevelAndAnEmployeeOpensHisProfile() throws Exception {
        Activity activity = openTree("alice", "Harbor#2024");
        assertEquals("Harbor Point Logistics", ((android.widget.TextView) activity.findViewById(R.id.title_bar_contact_tree_title)).getText().toString());
        tap("Harbor Point Logistics");
        // Expanding a node loads its children asynchronously, so the child is polled for before it
        // is tapped.
        waitFor(() -> names().contains("Operations"));
        tap("Operations");
        List<String> expected = new ArrayList<>();
        expected.add("Harbor Point Logistics");
        expected.add("Operations");
        expected.add("Alice Morgan");
        expected.add("Brian Walsh");
        expected.add("Daniel Reyes");
        expected.add("Engineering");
        // The supplier returns null until the last expected employee is present; waitFor then
        // hands back that list for an exact, ordered comparison of nodes and employees.
        assertEquals(expected, waitFor(() -> names().contains("Brian Walsh") ? names() : null));
        tap("Brian Walsh");
        // Outside save mode, tapping an employee starts his profile.
        Intent profile = nextStarted();
        assertEquals(PersonalInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("u1002", ((User) profile.getParcelableExtra("DATA_USER")).mUserId);
    }

    @Test
    public void aMemberLeavesTheOrgFromTheTreesMenu() throws Exception {
        // This user is a plain member, so the menu offers leaving rather than the admin options.
        FragmentActivity activity = (FragmentActivity) openTree("brian", "Dock42!go");
        View more = activity.findViewById(R.id.title_bar_contact_tree_search_more);
        // The "More" button is hidden until the org data has loaded.
        waitFor(() -> View.VISIBLE == more.getVisibility());
        more.performClick();
        // The pop-up is a child fragment of one of the screen's fragments; the first child that
        // has a view is searched, and a null result keeps the wait going.
        View leave = waitFor(() -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                    if (null != child.getView()) {
                        return UserSelectActivityTest.option(child.getView(), "Leave organization");
                    }
                }
            }
            return null;
        });
        leave.performClick();
        // The confirmation is the latest dialog Robolectric has recorded.
        AlertDialog confirm = waitFor(() -> (AlertDialog) ShadowDialog.getLatestDialog());
        assertEquals("Leave this organization?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Leaving closes the tree, which is awaited before the user's stored orgs are read.
        waitFor(activity::isFinishing);
        // This user belonged only to this org, so none remain afterwards.
        assertTrue(CallbackHolder.getInstance().readOrganizations(app).isEmpty());
    }

    /** Picks Daniel, Chloe and Emma in the tree's save-to-phone mode, saves them, and returns the result dialog. */
    private AlertDialog saveDanielChloeAndEmmaToThePhone() throws Exception {
        // Granting both contacts permissions up front lets the save go ahead without a permission
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS);
        FragmentActivity activity = (FragmentActivity) openTree("alice", "Harbor#2024");
        View more = activity.findViewById(R.id.title_bar_contact_tree_search_more);
        waitFor(() -> View.VISIBLE == more.getVisibility());
        more.performClick();
        View save = waitFor(() -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                    if (null != child.getView()) {
                        return UserSelectActivityTest.option(child.getView(), "Save to phone contacts");
                    }
                }
            }
            return null;
        });
        save.performClick();
        // The OK button appears only in save mode, and its visibility is the sign that the mode
        // has begun.
        ok = activity.findViewById(R.id.async_contact_to_mobile_ok);
        waitFor(() -> View.VISIBLE == ok.getVisibility());
        // In save mode the root still expands, showing the departments.
        tap("Harbor Point Logistics");
        waitFor(() -> names().contains("Engineering"));
        tap("Operations");
        waitFor(() -> names().contains("Daniel Reyes"));
        // In save mode, tapping an employee picks him instead of opening his profile.
        tap("Daniel Reyes");
        tap("Engineering");
        waitFor(() -> names().contains("Emma Clarke"));
        tap("Chloe Bennett");
        tap("Emma Clarke");
        // The button counts the picks: three taps give "OK(3)".
        assertEquals("OK(3)", ok.getText().toString());
        ok.performClick();
        AlertDialog confirm = waitFor(() -> (AlertDialog) ShadowDialog.getLatestDialog());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The save ends in a second alert with a non-empty message; it is told apart from the
        // confirmation by identity, and null keeps polling until it shows.
        return waitFor(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != confirm && latest instanceof AlertDialog && !TextUtils.isEmpty(shadowOf((AlertDialog) latest).getMessage())
                    ? (AlertDialog) latest : null;
        });
    }

    @Test
    public void pickedEmployeesAreSavedToThePhonesContacts() throws Exception {
        AlertDialog result = saveDanielChloeAndEmmaToThePhone();
        assertEquals("3 saved, 0 failed", shadowOf(result).getMessage().toString());
        // The tree has left its save mode.
        assertEquals(View.GONE, ok.getVisibility());
        // The phone's contacts hold the last one written: her name and her mobile number.
        List<String> written = new ArrayList<>();
        // The data rows refer back to the raw-contact insert of their batch. One result with raw
        // contact id 1 lets those back references resolve into concrete values.
        ContentProviderResult[] rawContact = {new ContentProviderResult(ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, 1))};
        // Robolectric's content resolver records the batch operations applied under the contacts
        // authority, and they are read from it here.
        for (ContentProviderOperation operation : shadowOf(app.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY)) {
            // Only rows written to the data table are kept; the raw-contact insert itself is
            // skipped.
            if (ContactsContract.Data.CONTENT_URI.equals(operation.getUri())) {
                // The second argument is the number of back-reference results available, which
                // matches the one-element array above.
                ContentValues values = operation.resolveValueBackReferences(rawContact, 1);
                // Each entry is the row's MIME type and its first data column: the display name
                // for a name row, the number for a phone row.
                written.add(values.getAsString(ContactsContract.Data.MIMETYPE) + " " + values.getAsString(ContactsContract.Data.DATA1));
            }
        }
        List<String> expected = new ArrayList<>();
        expected.add(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + " Emma Clarke");
        expected.add(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + " +1 415 555 0105");
        assertEquals(expected, written);
    }

    /** The phone's contacts, taking the first contact and refusing the rest (as a store that is full then does). */
    public static class RefusingContacts extends ContentProvider {
        /**
         * Counts the batches applied so far, starting at zero.
         */
        private int taken;

        @Override
        public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
            // The post-increment lets only the first batch through: it sees 0, and every later one
            // sees 1 or more and throws. With three picks that gives "1 saved, 2 failed".
            if (0 < taken++) {
                throw new OperationApplicationException("refused");
            }
            // The app is not shown to read the results, so an empty array is returned.
            return new ContentProviderResult[0];
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void thePeopleThePhoneRefusedAreListedAndOpenTheirProfile() throws Exception {
        ProviderInfo contacts = new ProviderInfo();
        contacts.authority = ContactsContract.AUTHORITY;
        // Registering the provider under the contacts authority sends the app's batches to it
        // instead of to the recording resolver.
        Robolectric.buildContentProvider(RefusingContacts.class).create(contacts);
        AlertDialog result = saveDanielChloeAndEmmaToThePhone();
        assertEquals("1 saved, 2 failed", shadowOf(result).getMessage().toString());
        // The positive button of the result dialog leads to the list of contacts that failed.
        result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent intent = nextStarted();
        assertEquals(SyncContactFailedActivity.class.getName(), intent.getComponent().getClassName());
        Activity failed = Start.open(intent);
        ListView list = failed.findViewById(R.id.lv_record_sync_failed);
        // The first picked employee was saved, so the two picked after him are listed.
        assertEquals(2, list.getAdapter().getCount());
        String screen = Start.screen(failed);
        assertTrue(screen, screen.contains("Chloe Bennett") && screen.contains("Emma Clarke"));
        // The list's order is not relied on, so the row for the employee with id u1003 is found by
        // its title.
        int chloe = ((ShowListItem) list.getItemAtPosition(0)).getTitle().equals("Chloe Bennett") ? 0 : 1;
        list.performItemClick(list.getAdapter().getView(chloe, null, list), chloe, chloe);
        Intent profile = nextStarted();
        assertEquals(PersonalInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("u1003", ((User) profile.getParcelableExtra("DATA_USER")).mUserId);
    }
}
