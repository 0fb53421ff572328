/*
 * Robolectric tests of the file space screens, driven only through their widgets. Each test logs
 * in through the me tab, opens My files and then works through lists, dialogs, pop-up windows and
 * the screens they start. Robolectric does not pass started intents or results between activities,
 * so the tests launch each next intent themselves and feed results back with receiveResult. Most
 * checks poll with waitFor until the list text read by names matches, because the screens load
 * their data off the main thread. The accounts start with known data: Alice's My files is empty,
 * and Brian's root holds a folder and two files. DropboxBaseActivity.selectedFiles is static, so
 * its emptiness after an action is asserted directly.
 */
package com.selnotro.atwork.modules.dropbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.manager.DropboxApi;
import com.selnotro.atwork.manager.DropboxReadOnlyManager;
import com.selnotro.atwork.modules.aboutme.MeTestBase;
import com.selnotro.atwork.modules.dropbox.activity.DropboxActivity;
import com.selnotro.atwork.modules.dropbox.activity.DropboxBaseActivity;
import com.selnotro.atwork.modules.dropbox.activity.DropboxRWSettingActivity;
import com.selnotro.atwork.modules.dropbox.activity.DropboxSearchActivity;
import com.selnotro.atwork.modules.dropbox.activity.FileDetailActivity;
import com.selnotro.atwork.modules.dropbox.activity.MoveToDropboxActivity;
import com.selnotro.atwork.modules.dropbox.activity.SaveToDropboxActivity;
import com.selnotro.atwork.modules.dropbox.component.DropboxFileAttrDialog;
import com.selnotro.atwork.modules.dropbox.component.EmailSwitchDialog;
import com.selnotro.atwork.modules.dropbox.activity.SortedByFileTypeActivity;
import com.selnotro.atwork.modules.dropbox.activity.OrgDropboxActivity;
import com.selnotro.atwork.modules.file.activity.FileSelectActivity;
import com.selnotro.atwork.modules.image.Peer;
import com.selnotro.atwork.modules.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DropboxTest extends MeTestBase {

    /** From the start: log in, open the me tab and its "My files" row. */
    private DropboxActivity openDropbox() throws Exception {
        // Alice's root starts empty, which several tests confirm by waiting for the empty text.
        return openDropbox("alice", "Harbor#2024");
    }

    private DropboxActivity openDropbox(String username, String password) throws Exception {
        MainActivity main = openMeTab(username, password);
        // clickRow taps the me-tab row showing the my_dropbox text and returns the intent it
        // started, which launch then opens as the file screen.
        Intent intent = clickRow(main, R.id.lv_about_me, main.getString(R.string.my_dropbox));
        return (DropboxActivity) launch(DropboxActivity.class, intent);
    }

    /**
     * Builds each row afresh from the adapter with no recycled view, so rows not laid out on
     * screen still count. The result compares against strings such as "[a, b]" through
     * ArrayList.toString, and every row must have a file_name TextView.
     */
    private List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.file_name)).getText().toString());
        }
        return names;
    }

    /**
     * Types the name into the new-folder dialog and confirms it. The folder appears
     * asynchronously, so callers wait for the list rather than reading it at once.
     */
    private void createFolder(Activity activity, String name) {
        activity.findViewById(R.id.new_folder).performClick();
        // The latest dialog is the one the tap just showed, which holds only if the click shows it
        // before returning.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.folder_name_input)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void myFilesAndTheOrgsSpaces() throws Exception {
        DropboxActivity dropbox = openDropbox();
        // At the root the title shows the my_file text; opening a folder replaces it with the
        // folder's name.
        assertEquals(dropbox.getString(R.string.my_file), dropbox.titleName.getText().toString());
        ListView files = dropbox.findViewById(R.id.file_list);
        // Waiting for the empty text, not just an empty adapter, tells a loaded empty root apart
        // from one that has not loaded yet.
        waitFor(() -> View.VISIBLE == dropbox.findViewById(R.id.empty_text).getVisibility());
        assertTrue(names(files).isEmpty());

        ExpandableListView orgs = openOrgSpaces(dropbox);
        assertEquals("Harbor Point Logistics", ((TextView) row(orgs, 0).findViewById(R.id.org_name)).getText().toString());
        // Flat position 0 is the org header, so position 1 opens the first space under it.
        orgs.performItemClick(null, 1, 0);
        OrgDropboxActivity space = (OrgDropboxActivity) launch(OrgDropboxActivity.class, shadowOf(dropbox).getNextStartedActivity());
        ListView spaceFiles = space.findViewById(R.id.file_list);
        waitFor(() -> "[Policies]".equals(names(spaceFiles).toString()));
        // Tapping a folder opens it in the same screen: the title changes and the list reloads
        // with its contents.
        spaceFiles.performItemClick(null, 0, 0);
        assertEquals("Policies", space.titleName.getText().toString());
        waitFor(() -> "[Safety handbook.pdf]".equals(names(spaceFiles).toString()));
    }

    @Test
    public void newFolderIsListedAndOpens() throws Exception {
        DropboxActivity dropbox = openDropbox();
        ListView files = dropbox.findViewById(R.id.file_list);
        waitFor(() -> View.VISIBLE == dropbox.findViewById(R.id.empty_text).getVisibility());
        createFolder(dropbox, "Invoices");
        waitFor(() -> "[Invoices]".equals(names(files).toString()));

        files.performItemClick(null, 0, 0);
        assertEquals("Invoices", dropbox.titleName.getText().toString());
        waitFor(() -> View.VISIBLE == dropbox.findViewById(R.id.empty_text).getVisibility());
        // The second folder goes inside Invoices, so after going back the root still lists only
        // Invoices.
        createFolder(dropbox, "2024");
        waitFor(() -> "[2024]".equals(names(files).toString()));
        dropbox.onBackPressed();
        assertEquals(dropbox.getString(R.string.my_file), dropbox.titleName.getText().toString());
        waitFor(() -> "[Invoices]".equals(names(files).toString()));
    }

    @Test
    public void uploadOnMobileDataAsksFirstThenLists() throws Exception {
        // The file is placed in external storage so the file picker can list it.
        File picked = new File(Environment.getExternalStorageDirectory(), "report.txt");
        Files.write(picked.toPath(), "Q3 shipping report".getBytes());
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected mobile network makes the upload ask first with the mobile_network_warning
        // dialog.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));

        DropboxActivity dropbox = openDropbox();
        ListView files = dropbox.findViewById(R.id.file_list);
        pickForUpload(dropbox, picked);

        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(dropbox.getString(R.string.mobile_network_warning), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "[report.txt]".equals(names(files).toString()));
    }

    /** Brian's dropbox: the Archive folder, then the newest file first. */
    private ListView openBriansFiles(DropboxActivity dropbox) throws InterruptedException {
        ListView files = dropbox.findViewById(R.id.file_list);
        waitFor(() -> "[Archive, Q3 plan.docx, Dock photo.jpg]".equals(names(files).toString()));
        return files;
    }

    @Test
    public void filterByTypeAndSortByName() throws Exception {
        DropboxActivity dropbox = openDropbox("brian", "Dock42!go");
        ListView files = openBriansFiles(dropbox);

        dropbox.findViewById(R.id.sort_btn).performClick();
        // The sort choices appear in a pop-up window, taken here as the latest one the app showed.
        PopupWindow sort = shadowOf(app).getLatestPopupWindow();
        sort.getContentView().findViewById(R.id.sorted_by_name_item).performClick();
        assertEquals("[Archive, Dock photo.jpg, Q3 plan.docx]", names(files).toString());
        // The sort button's label changes to name the order now in use.
        assertEquals(dropbox.getString(R.string.sorted_by_name), ((TextView) dropbox.findViewById(R.id.sort_btn)).getText().toString());

        // The filter icon is hidden from the start (DropboxBaseActivity.hideIconButtons); its click still works.
        dropbox.findViewById(R.id.filter_btn).performClick();
        // Item 0 of the type grid is the document type, which the results title below confirms as
        // "Documents".
        GridView types = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.file_type_grid);
        types.performItemClick(null, 0, 0);
        Intent documents = shadowOf(dropbox).getNextStartedActivity();
        Activity sorted = launch(SortedByFileTypeActivity.class, documents);
        assertEquals("Documents", ((TextView) sorted.findViewById(R.id.title_bar_common_title)).getText().toString());
        ListView found = sorted.findViewById(R.id.file_list);
        // The type view also finds files inside folders: Berth schedule.pdf lives in Archive.
        waitFor(() -> "[Q3 plan.docx, Berth schedule.pdf]".equals(names(found).toString()));
    }

    @Test
    public void searchFindsAFolderAndOpensIt() throws Exception {
        DropboxActivity dropbox = openDropbox("brian", "Dock42!go");
        openBriansFiles(dropbox);
        dropbox.findViewById(R.id.search_btn).performClick();
        Intent request = shadowOf(dropbox).getNextStartedActivity();
        Activity search = launch(DropboxSearchActivity.class, request);
        EditText input = search.findViewById(R.id.search_input);
        input.setText("arch");
        // The search runs from the keyboard's search action, and the lower-case "arch" matches the
        // folder named "Archive".
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = search.findViewById(R.id.result_list);
        waitFor(() -> "[Archive]".equals(names(results).toString()));
        results.performItemClick(null, 0, 0);
        // A folder result does not open a new screen; the search closes and returns its choice as
        // a result.
        assertTrue(search.isFinishing());

        // Passing the search's result back by hand makes the file screen open the chosen folder.
        shadowOf(dropbox).receiveResult(request, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("Archive", dropbox.titleName.getText().toString());
        ListView files = dropbox.findViewById(R.id.file_list);
        waitFor(() -> "[Berth schedule.pdf]".equals(names(files).toString()));
    }

    @Test
    public void aFileFoundBySearchOpensItsScreen() throws Exception {
        DropboxActivity dropbox = openDropbox("brian", "Dock42!go");
        openBriansFiles(dropbox);
        dropbox.findViewById(R.id.search_btn).performClick();
        Activity search = launch(DropboxSearchActivity.class, shadowOf(dropbox).getNextStartedActivity());
        EditText input = search.findViewById(R.id.search_input);
        input.setText("plan");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = search.findViewById(R.id.result_list);
        // Only Q3 plan.docx matches "plan", so exactly one result is expected.
        waitFor(() -> 1 == results.getCount());
        results.performItemClick(null, 0, 0);
        // A file result, unlike a folder, starts the file's own screen from the search screen, and
        // that screen shows the name without its extension.
        Activity detail = launch(FileDetailActivity.class, shadowOf(search).getNextStartedActivity());
        assertEquals("Q3 plan", ((TextView) detail.findViewById(R.id.file_name)).getText().toString());
    }

    @Test
    public void selectFilesAndDeleteThem() throws Exception {
        DropboxActivity dropbox = openDropbox("brian", "Dock42!go");
        ListView files = openBriansFiles(dropbox);
        // The long-click listener is called directly on row 1 (Q3 plan.docx). This enters select
        // mode and selects that row, which is why one more tap gives two selected files.
        files.getOnItemLongClickListener().onItemLongClick(files, null, 1, 1);
        assertEquals(DropboxBaseActivity.Mode.Select, dropbox.mode);
        assertEquals(View.VISIBLE, dropbox.findViewById(R.id.select_mode_bottom_layout).getVisibility());
        // In select mode a tap adds the row to the selection rather than opening it.
        files.performItemClick(null, 2, 2);
        assertEquals(2, DropboxBaseActivity.selectedFiles.size());

        dropbox.delBtn.performClick();
        // Deleting removes both selected files, leaves the folder, returns the screen to normal
        // mode and empties the static selection.
        waitFor(() -> "[Archive]".equals(names(files).toString()));
        assertEquals(DropboxBaseActivity.Mode.Normal, dropbox.mode);
        assertTrue(DropboxBaseActivity.selectedFiles.isEmpty());
    }

    /** Picks the file on the file screen the upload icon opens, and hands the choice back. */
    private void pickForUpload(DropboxActivity dropbox, File picked) {
        dropbox.uploadBtn.performClick();
        Intent pick = shadowOf(dropbox).getNextStartedActivity();
        FileSelectActivity select = (FileSelectActivity) launch(FileSelectActivity.class, pick);
        ListView device = select.findViewById(R.id.file_list);
        for (int i = 0; i < device.getAdapter().getCount(); i++) {
            if (picked.equals(device.getAdapter().getItem(i))) {
                device.performItemClick(null, i, i);
            }
        }
        select.findViewById(R.id.title_bar_common_right_text).performClick();
        // Passing the picker's result back by hand starts the upload on the file screen.
        shadowOf(dropbox).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    @Test
    public void uploadStopsOverTheSizeLimitOrWhenTheUserCancels() throws Exception {
        File big = new File(Environment.getExternalStorageDirectory(), "video.mp4");
        // Setting the length makes a file one byte over the upload limit without writing its
        // contents.
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            file.setLength(DropboxApi.MAX_UPLOAD_SIZE + 1);
        }
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        DropboxActivity dropbox = openDropbox();
        ListView files = dropbox.findViewById(R.id.file_list);
        waitFor(() -> View.VISIBLE == dropbox.findViewById(R.id.empty_text).getVisibility());
        pickForUpload(dropbox, big);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting the mobile warning leads to the size check, and idling the main looper lets
        // the refusal toast show.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(dropbox.getString(R.string.file_over_size_limit, "100.0 MB"), ShadowToast.getTextOfLatestToast());

        File small = new File(Environment.getExternalStorageDirectory(), "notes.txt");
        Files.write(small.toPath(), "berth 4".getBytes());
        pickForUpload(dropbox, small);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Declining the mobile warning for the small file leaves the screen's fileList field null.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(dropbox.fileList);

        dropbox.myFileBtn.performClick();
        // The sleep gives any background work time to finish before idling drains the main looper,
        // so the empty list shows that neither file was uploaded.
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(names(files).isEmpty());
    }

    @Test
    public void aTakenFolderNameIsRefused() throws Exception {
        DropboxActivity dropbox = openDropbox("brian", "Dock42!go");
        ListView files = openBriansFiles(dropbox);
        // Archive already exists in Brian's root, so this name is refused.
        createFolder(dropbox, "Archive");
        // The screen's error receiver tells the user why; the list stays as it was.
        waitFor(() -> null != ShadowToast.getLatestToast());
        assertEquals(dropbox.getString(R.string.dropbox_name_taken), ShadowToast.getTextOfLatestToast());
        assertEquals("[Archive, Q3 plan.docx, Dock photo.jpg]", names(files).toString());
    }

    /** The org tab's rows once the spaces are loaded: the org, then its spaces. */
    private ExpandableListView openOrgSpaces(DropboxActivity dropbox) throws InterruptedException {
        dropbox.orgFileBtn.performClick();
        // The list may not exist until the tab is shown, so it is fetched inside waitFor.
        ExpandableListView orgs = waitFor(() -> (ExpandableListView) dropbox.findViewById(R.id.org_list));
        waitFor(() -> 3 == orgs.getCount());
        return orgs;
    }

    /**
     * ExpandableListView.getAdapter gives the flattened list adapter, so the position counts group
     * and child rows together.
     */
    private static View row(ExpandableListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void theOwnerMakesASpaceReadOnly() throws Exception {
        DropboxActivity dropbox = openDropbox();
        ExpandableListView orgs = openOrgSpaces(dropbox);
        // Row 1 is the org's public area, which starts writable with its read-only tip hidden.
        View publicArea = row(orgs, 1);
        assertEquals(dropbox.getString(R.string.org_public_area), ((TextView) publicArea.findViewById(R.id.file_name)).getText().toString());
        assertEquals(View.GONE, publicArea.findViewById(R.id.read_only_tip).getVisibility());
        publicArea.findViewById(R.id.set_wr_btn).performClick();

        // The settings screen is taken from the application's queue of started intents rather than
        // from the file screen's.
        Activity setting = launch(DropboxRWSettingActivity.class, shadowOf(app).getNextStartedActivity());
        CompoundButton readOnly = setting.findViewById(R.id.read_only_switch);
        assertFalse(readOnly.isChecked());
        readOnly.performClick();
        // Turning the switch on is confirmed through the read-only setting stored for the org id
        // HPL001.
        waitFor(() -> DropboxReadOnlyManager.getInstance().getReadOnlyConfig(app, "HPL001").mReadOnly);

        // Tapping the org tab again reloads the rows, so the tip reflects the new setting.
        dropbox.orgFileBtn.performClick();
        waitFor(() -> View.VISIBLE == row(orgs, 1).findViewById(R.id.read_only_tip).getVisibility());
    }

    @Test
    public void aReadOnlySpaceRefusesOthersChanges() throws Exception {
        DropboxActivity dropbox = openDropbox("brian", "Dock42!go");
        ExpandableListView orgs = openOrgSpaces(dropbox);
        View discussion = row(orgs, 2);
        assertEquals("Q3 Shipping Plan", ((TextView) discussion.findViewById(R.id.file_name)).getText().toString());
        // For Brian this space is already read-only: he sees the tip but not the button that
        // changes the setting.
        assertEquals(View.VISIBLE, discussion.findViewById(R.id.read_only_tip).getVisibility());
        assertEquals(View.GONE, discussion.findViewById(R.id.set_wr_btn).getVisibility());

        orgs.performItemClick(discussion, 2, 0);
        OrgDropboxActivity space = (OrgDropboxActivity) launch(OrgDropboxActivity.class, shadowOf(dropbox).getNextStartedActivity());
        ListView files = space.findViewById(R.id.file_list);
        waitFor(() -> "[Loading plan.pdf]".equals(names(files).toString()));
        createFolder(space, "Drafts");
        waitFor(() -> null != ShadowToast.getLatestToast());
        // Creating a folder in the read-only space is refused with the admin-only toast, and the
        // list is left as it was.
        assertEquals(space.getString(R.string.dropbox_only_edit_by_admin), ShadowToast.getTextOfLatestToast());
        assertEquals("[Loading plan.pdf]", names(files).toString());
        // Its files' screen offers no changes either.
        files.performItemClick(null, 0, 0);
        Activity detail = launch(FileDetailActivity.class, shadowOf(space).getNextStartedActivity());
        // The file's screen hides its bottom actions in a read-only space.
        assertEquals(View.GONE, detail.findViewById(R.id.file_detail_bottom_layout).getVisibility());
    }

    @Test
    public void selectedFilesMoveIntoTheFolderOpened() throws Exception {
        DropboxActivity dropbox = openDropbox("brian", "Dock42!go");
        ListView files = openBriansFiles(dropbox);
        // Selects row 1 (Q3 plan.docx); the move button then switches to move mode with its own
        // bottom bar.
        files.getOnItemLongClickListener().onItemLongClick(files, null, 1, 1);
        dropbox.moveBtn.performClick();
        assertEquals(DropboxBaseActivity.Mode.Move, dropbox.mode);
        assertEquals(View.VISIBLE, dropbox.moveModeBottomLayout.getVisibility());

        // In move mode a tap on a folder still opens it, so the user can choose where the
        // selection goes.
        files.performItemClick(null, 0, 0);
        assertEquals("Archive", dropbox.titleName.getText().toString());
        waitFor(() -> "[Berth schedule.pdf]".equals(names(files).toString()));
        // Moving drops the selection into the folder now open, lists it there and returns to
        // normal mode.
        dropbox.moveToBtn.performClick();
        waitFor(() -> "[Q3 plan.docx, Berth schedule.pdf]".equals(names(files).toString()));
        assertEquals(DropboxBaseActivity.Mode.Normal, dropbox.mode);
        dropbox.onBackPressed();
        // Back at the root, the moved file is gone.
        waitFor(() -> "[Archive, Dock photo.jpg]".equals(names(files).toString()));
    }

    /** Opens the file at the row from the dropbox's list. */
    private Activity openDetail(DropboxActivity dropbox, ListView files, int row) {
        files.performItemClick(null, row, row);
        return launch(FileDetailActivity.class, shadowOf(dropbox).getNextStartedActivity());
    }

    /** Picks the item of the file screen's "more" menu. */
    private void more(Activity detail, int stringId) {
        detail.findViewById(R.id.more_function).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < menu.getListView().getCount(); i++) {
            // The menu's items are compared as strings, so they must be the item texts themselves.
            if (detail.getString(stringId).equals(menu.getListView().getItemAtPosition(i))) {
                shadowOf(menu).clickOnItem(i);
            }
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void aFilesDetailSavesItToMyFilesAndMovesIt() throws Exception {
        File picked = new File(Environment.getExternalStorageDirectory(), "report.txt");
        Files.write(picked.toPath(), "Q3 shipping report".getBytes());
        DropboxActivity dropbox = openDropbox();
        ListView files = dropbox.findViewById(R.id.file_list);
        waitFor(() -> View.VISIBLE == dropbox.findViewById(R.id.empty_text).getVisibility());
        createFolder(dropbox, "Invoices");
        waitFor(() -> "[Invoices]".equals(names(files).toString()));
        createFolder(dropbox, "Old");
        // The newest entry comes first, so Old now sits ahead of Invoices.
        waitFor(() -> "[Old, Invoices]".equals(names(files).toString()));
        pickForUpload(dropbox, picked);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The file is listed after both folders.
        waitFor(() -> "[Old, Invoices, report.txt]".equals(names(files).toString()));

        Activity detail = openDetail(dropbox, files, 2);
        // Row 2 is report.txt; its screen shows the name without the extension.
        assertEquals("report", ((TextView) detail.findViewById(R.id.file_name)).getText().toString());
        detail.findViewById(R.id.save_to_dropbox_function).performClick();
        SaveToDropboxActivity save = (SaveToDropboxActivity) launch(SaveToDropboxActivity.class, shadowOf(detail).getNextStartedActivity());
        // The save screen opens with the move bar visible, ready to choose a target folder.
        assertEquals(View.VISIBLE, save.moveModeBottomLayout.getVisibility());
        ListView folders = save.findViewById(R.id.file_list);
        waitFor(() -> "[Old, Invoices, report.txt]".equals(names(folders).toString()));
        // Row 1 is Invoices; opening it and saving there stores the file in that folder.
        folders.performItemClick(null, 1, 1);
        waitFor(() -> View.VISIBLE == save.findViewById(R.id.empty_text).getVisibility());
        save.moveToBtn.performClick();
        waitFor(save::isFinishing);

        // Moving from the file's screen starts a separate folder picker; row 0 there is Old.
        more(detail, R.string.move);
        Intent moveRequest = shadowOf(detail).getNextStartedActivity();
        MoveToDropboxActivity move = (MoveToDropboxActivity) launch(MoveToDropboxActivity.class, moveRequest);
        ListView targets = move.findViewById(R.id.file_list);
        waitFor(() -> "[Old, Invoices, report.txt]".equals(names(targets).toString()));
        targets.performItemClick(null, 0, 0);
        waitFor(() -> View.VISIBLE == move.findViewById(R.id.empty_text).getVisibility());
        move.moveToBtn.performClick();
        waitFor(move::isFinishing);
        // The move's result is passed back with no data; only its code reaches the file screen.
        shadowOf(detail).receiveResult(moveRequest, shadowOf(move).getResultCode(), null);

        // The dropbox's list hears of the change.
        waitFor(() -> "[Old, Invoices]".equals(names(files).toString()));
        files.performItemClick(null, 0, 0);
        // Old now holds the moved file, and after going back, Invoices holds the saved copy.
        waitFor(() -> "[report.txt]".equals(names(files).toString()));
        dropbox.onBackPressed();
        waitFor(() -> "[Old, Invoices]".equals(names(files).toString()));
        files.performItemClick(null, 1, 1);
        waitFor(() -> "[report.txt]".equals(names(files).toString()));
    }

    @Test
    public void aFilesAttributesShowItsFolder() throws Exception {
        DropboxActivity dropbox = openDropbox("brian", "Dock42!go");
        ListView files = openBriansFiles(dropbox);
        // Row 1 is Q3 plan.docx, a file at Brian's root.
        Activity detail = openDetail(dropbox, files, 1);
        more(detail, R.string.file_attr);
        // The attributes dialog is a fragment tagged DROPBOX_FILE_ATTR, and its view exists only
        // once the dialog is shown, so the wait polls for it.
        View attributes = waitFor(() -> ((DropboxFileAttrDialog) ((FileDetailActivity) detail).getSupportFragmentManager()
                .findFragmentByTag("DROPBOX_FILE_ATTR")).getView());
        assertEquals("Creator: Brian Walsh", ((TextView) attributes.findViewById(R.id.creator)).getText().toString());
        // A file at the root lies in no folder.
        assertEquals(detail.getString(R.string.dir_path, ""), ((TextView) attributes.findViewById(R.id.directory_path)).getText().toString());

        // Opening Archive and its only file checks the path for a file that lies inside a folder.
        files.performItemClick(null, 0, 0);
        waitFor(() -> "[Berth schedule.pdf]".equals(names(files).toString()));
        Activity inFolder = openDetail(dropbox, files, 0);
        more(inFolder, R.string.file_attr);
        View folderAttributes = waitFor(() -> ((DropboxFileAttrDialog) ((FileDetailActivity) inFolder).getSupportFragmentManager()
                .findFragmentByTag("DROPBOX_FILE_ATTR")).getView());
        assertEquals(detail.getString(R.string.dir_path, "Archive"), ((TextView) folderAttributes.findViewById(R.id.directory_path)).getText().toString());
    }

    @Test
    public void aFileGoesByEmailFromTheMailAccountPicked() throws Exception {
        // The permission is granted up front so the email path does not stop to ask for it.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_CONTACTS);
        DropboxActivity dropbox = openDropbox("brian", "Dock42!go");
        ListView files = openBriansFiles(dropbox);
        Activity detail = openDetail(dropbox, files, 1);
        more(detail, R.string.send_email);
        // With no mail account stored, asking to send by email only shows a toast.
        assertEquals(detail.getString(R.string.no_email_account), ShadowToast.getTextOfLatestToast());

        // Stores two mail accounts in the "k9" preferences: the id list "k1,k2" and a name for
        // each id. The account dialog then offers one row per account.
        app.getSharedPreferences("k9", Context.MODE_PRIVATE).edit().putString("accountUuids", "k1,k2")
                .putString("k1.name", "brian@harborpoint.example").putString("k2.name", "brian.walsh@mail.example").commit();
        more(detail, R.string.send_email);
        View accounts = waitFor(() -> ((EmailSwitchDialog) ((FileDetailActivity) detail).getSupportFragmentManager()
                .findFragmentByTag("EMAIL_SWITCH")).getView());
        android.view.ViewGroup list = accounts.findViewById(R.id.org_switch_layout);
        assertEquals(2, list.getChildCount());
        // Tapping the second row picks the account with id k2, which the compose intent carries
        // along with the file's name as its attachment.
        list.getChildAt(1).performClick();
        Intent compose = shadowOf(detail).getNextStartedActivity();
        assertEquals("k2", compose.getStringExtra(com.fsck.k9.activity.MessageCompose.EXTRA_ACCOUNT));
        assertEquals("Q3 plan.docx", compose.getStringExtra(com.fsck.k9.activity.MessageCompose.EXTRA_ATTACHMENT_NAME));
    }

    /** The peer asks Alice for the report in a chat; Alice logs in on the me tab. */
    private MainActivity askedForTheReportBy(String peerId) throws Exception {
        com.selnotro.atwork.modules.chat.manager.ChatSessionManager.getInstance().clear();
        server.postMessage(peerId, "u1001", "User", "Send me the report");
        return openMeTab("alice", "Harbor#2024");
    }

    /** From the me tab, Alice uploads report.txt into her empty files. */
    private DropboxActivity uploadTheReport(MainActivity main) throws Exception {
        File picked = new File(Environment.getExternalStorageDirectory(), "report.txt");
        Files.write(picked.toPath(), "Q3 shipping report".getBytes());
        DropboxActivity dropbox = (DropboxActivity) launch(DropboxActivity.class, clickRow(main, R.id.lv_about_me, main.getString(R.string.my_dropbox)));
        ListView files = dropbox.findViewById(R.id.file_list);
        waitFor(() -> View.VISIBLE == dropbox.findViewById(R.id.empty_text).getVisibility());
        pickForUpload(dropbox, picked);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "[report.txt]".equals(names(files).toString()));
        return dropbox;
    }

    /** The peer's app fetches what the relay holds for him, until the report is there. */
    private com.google.gson.JsonArray reportReceivedBy(String username, String password) throws Exception {
        return waitFor(() -> {
            com.google.gson.JsonArray queued = Peer.fetchNewMessages(server, username, password);
            return queued.toString().contains("report.txt") ? queued : null;
        });
    }

    @Test
    public void aDownloadedFileOpensWithAnotherApp() throws Exception {
        DropboxActivity dropbox = uploadTheReport(openMeTab("alice", "Harbor#2024"));
        Activity detail = openDetail(dropbox, dropbox.findViewById(R.id.file_list), 0);
        // The open action appears only after the download finishes, so the wait covers the
        // download.
        detail.findViewById(R.id.download_function).performClick();
        View open = detail.findViewById(R.id.open_function);
        waitFor(() -> View.VISIBLE == open.getVisibility());
        open.performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The file is handed to other apps as a content URI from the app's file provider, under a
        // per-user folder.
        assertEquals("content://com.selnotro.atwork.fileprovider/files/Alice%20Morgan/files/report.txt", view.getDataString());
    }

    @Test
    public void aFileGoesToTheContactPicked() throws Exception {
        // Chloe (u1003) asks first, so she appears among Alice's recent chats.
        MainActivity main = askedForTheReportBy("u1003");
        DropboxActivity dropbox = uploadTheReport(main);
        // The picker offers the recent chats.
        main.selectTab("chat");
        waitFor(() -> 1 == ((ListView) main.findViewById(R.id.lv_chat_list)).getCount());

        Activity detail = openDetail(dropbox, dropbox.findViewById(R.id.file_list), 0);
        detail.findViewById(R.id.send_to_contact_function).performClick();
        Activity picker = launch(com.selnotro.atwork.modules.group.activity.UserSelectActivity.class, shadowOf(detail).getNextStartedActivity());
        // The search returns the parent of Chloe's name label, and the loop climbs further until
        // it reaches the view that handles taps.
        View chloe = waitFor(() -> clickableWithText(picker.findViewById(R.id.contact_list_view), "Chloe Bennett"));
        while (!chloe.hasOnClickListeners()) {
            chloe = (View) chloe.getParent();
        }
        chloe.performClick();
        // Launching the chat the picker started is what sends the file.
        launch(com.selnotro.atwork.modules.chat.activity.ChatDetailActivity.class, shadowOf(picker).getNextStartedActivity());

        com.google.gson.JsonObject file = reportReceivedBy("chloe", "Tide7wave").get(0).getAsJsonObject();
        assertEquals("u1001", file.get("from").getAsString());
        assertEquals("File", file.get("body_type").getAsString());
        // server.media returns the stored upload, which must be the bytes written to the file.
        assertEquals("Q3 shipping report", new String(server.media(file.get("mediaId").getAsString())));
    }

    @Test
    public void theFileScreenRenamesAndDeletesTheFile() throws Exception {
        DropboxActivity dropbox = openDropbox("brian", "Dock42!go");
        ListView files = openBriansFiles(dropbox);
        Activity detail = openDetail(dropbox, files, 1);
        // Renaming reuses the folder-name input. Only the base name is typed, and the extension
        // .docx is kept.
        more(detail, R.string.rename);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) rename.findViewById(R.id.folder_name_input)).setText("Q4 plan");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "[Archive, Q4 plan.docx, Dock photo.jpg]".equals(names(files).toString()));
        assertEquals("Q4 plan", ((TextView) detail.findViewById(R.id.file_name)).getText().toString());

        // Deleting asks for confirmation, then closes the file's screen and removes the file from
        // the list.
        more(detail, R.string.delete);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(detail::isFinishing);
        waitFor(() -> "[Archive, Dock photo.jpg]".equals(names(files).toString()));
    }

    /** The clickable view holding the text, anywhere under the view. */
    private static View clickableWithText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (View) view.getParent();
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = clickableWithText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (null != found) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void filesPickedFromMyFilesAreSentIntoAChat() throws Exception {
        // Brian (u1002) asks first, so the chat tab holds exactly his session.
        MainActivity main = askedForTheReportBy("u1002");
        uploadTheReport(main);

        main.selectTab("chat");
        ListView sessions = main.findViewById(R.id.lv_chat_list);
        waitFor(() -> 1 == sessions.getCount());
        sessions.performItemClick(sessions.getAdapter().getView(0, null, sessions), 0, 0);
        Activity chat = launch(com.selnotro.atwork.modules.chat.activity.ChatDetailActivity.class, shadowOf(main).getNextStartedActivity());
        chat.findViewById(R.id.chat_detail_input_more).performClick();
        // The panel opens a moment after the tap.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        android.support.v4.view.ViewPager pages = chat.findViewById(R.id.vp_more);
        // The files item may sit on a later page of the panel: each poll that misses advances one
        // page and tries again.
        View filesItem = waitFor(() -> {
            View item = clickableWithText(pages, chat.getString(R.string.dropbox));
            if (null == item) {
                pages.setCurrentItem(pages.getCurrentItem() + 1);
            }
            return item;
        });
        filesItem.performClick();
        Intent pick = shadowOf(chat).getNextStartedActivity();
        SaveToDropboxActivity send = (SaveToDropboxActivity) launch(SaveToDropboxActivity.class, pick);
        // Started from a chat, the save screen runs in send mode, where tapping a file selects it
        // for sending.
        assertEquals(DropboxBaseActivity.Mode.Send, send.mode);
        ListView mine = send.findViewById(R.id.file_list);
        waitFor(() -> "[report.txt]".equals(names(mine).toString()));
        mine.performItemClick(null, 0, 0);
        // The send button counts the selection out of 9, so one picked file reads "(1/9)".
        assertEquals(send.getString(R.string.button_send) + "(1/9)", send.sendBtn.getText().toString());
        send.sendBtn.performClick();
        waitFor(send::isFinishing);
        // Returning the result to the chat sends the file and leaves the static selection empty.
        shadowOf(chat).receiveResult(pick, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
        assertTrue(DropboxBaseActivity.selectedFiles.isEmpty());

        // Brian's relay must now hold a message from Alice, which confirms the file went out.
        assertTrue(reportReceivedBy("brian", "Dock42!go").toString().contains("\"from\":\"u1001\""));
    }
}
