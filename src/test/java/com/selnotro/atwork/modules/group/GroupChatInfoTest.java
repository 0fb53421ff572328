/*
 * Exercises the info screen of a group that alice owns, using inherited helpers such as
 * openOwnGroupInfo, members, tapTile, pick and openInfo, together with the inherited fields info,
 * grid and chat that those helpers and these tests share. The tests cover removing and adding
 * members, renaming and setting the intro, the QR code, owner-only adding and ownership transfer,
 * the watermark, notices and pinning, roaming messages, leaving the group, and the group files'
 * read-only setting. Server-side changes are awaited with waitFor. They are then confirmed by
 * reopening screens or by reading ChatSessionManager, MessageDbService or DropboxReadOnlyManager.
 */
package com.selnotro.atwork.modules.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.foreverht.db.service.repository.MessageDbService;
import com.selnotro.atwork.R;
import com.selnotro.atwork.Start;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.activity.DiscussionQrcodeActivity;
import com.selnotro.atwork.manager.DropboxReadOnlyManager;
import com.selnotro.atwork.modules.chat.manager.ChatSessionManager;
import com.selnotro.atwork.modules.dropbox.activity.OrgDropboxActivity;
import com.selnotro.atwork.modules.group.activity.DiscussionMemberSelectActivity;
import com.selnotro.atwork.modules.group.activity.DiscussionModifyActivity;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import com.selnotro.atwork.modules.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

/**
 * A group chat that alice made and owns: its members, name and intro, QR code, owner tools and
 * leaving it.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatInfoTest extends ChatInfoTestBase {

    @Test
    public void ownerRemovesAndAddsMembersButNotHimself() throws Exception {
        openOwnGroupInfo();
        // The owner comes first in the grid, followed by Chloe and then Brian.
        assertEquals(Arrays.asList("Alice Morgan", "Chloe Bennett", "Brian Walsh"), members());
        // After tapTile(1), removeMark(1) clicks the remove mark on Chloe's tile, member index 1.
        tapTile(1);
        removeMark(1).performClick();
        // Each try idles the main looper for 100 ms, so posted UI work runs before the grid is
        // read again.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return Arrays.asList("Alice Morgan", "Brian Walsh").equals(members());
        });
        // Member index 0 is the owner, alice, and the removal is refused with a toast.
        removeMark(0).performClick();
        assertEquals("The owner can't be removed", ShadowToast.getTextOfLatestToast());

        // tapTile(0) starts a picker in which Chloe is picked back into the group.
        tapTile(0);
        pick(nextStarted(), "Chloe Bennett");
        waitFor(() -> members().contains("Chloe Bennett"));
        // Reopening the info screen reloads the group, and its count line must then read "3
        // people".
        openInfo(chat);
        waitFor(() -> 3 == members().size());
        assertEquals("3 people", text(R.id.chat_info_group_count));
    }

    @Test
    public void renamingAndTheIntroReachTheGroupButAnEmptyNameDoesNot() throws Exception {
        openOwnGroupInfo();
        // A name made only of spaces counts as empty: the toast is shown and the edit screen stays
        // open.
        Activity modify = modify(R.id.chat_info_group_name_line, "  ");
        assertEquals("The group name may not be empty", ShadowToast.getTextOfLatestToast());
        assertFalse(modify.isFinishing());
        // Each accepted save finishes the edit screen, and the wait ensures one save is done
        // before the next row is edited.
        Activity renamed = modify(R.id.chat_info_group_name_line, "Dock crew");
        waitFor(renamed::isFinishing);
        Activity intro = modify(R.id.chat_info_detail_info_line, "Loading plan for dock 4");
        waitFor(intro::isFinishing);

        // The info screen is reopened so that the name and intro are read back from the group.
        openInfo(chat);
        waitFor(() -> "Dock crew".equals(text(R.id.chat_info_group_name)));
        assertEquals("Loading plan for dock 4", text(R.id.chat_info_detail_info));
    }

    @Test
    public void groupQrcodeShowsWithItsExpiryAndSavesToThePictures() throws Exception {
        openOwnGroupInfo();
        View row = info.findViewById(R.id.rl_group_qrcode);
        // The QR code row is hidden until the group is loaded.
        waitFor(() -> View.VISIBLE == row.getVisibility());
        row.performClick();
        Intent intent = nextStarted();
        assertEquals(DiscussionQrcodeActivity.class.getName(), intent.getComponent().getClassName());
        // A screen left before its code came takes the code without harm.
        ActivityController<DiscussionQrcodeActivity> left = Robolectric.buildActivity(DiscussionQrcodeActivity.class, intent).setup();
        // The ImageView is kept before the screen is torn down, so the test can see the code still
        // arrive in it afterwards.
        ImageView leftCode = left.get().findViewById(R.id.iv_qrcode);
        left.pause().stop().destroy();
        waitFor(() -> null != leftCode.getDrawable());
        // A fresh screen from the same intent shows the expiry line, and the members' names other
        // than alice's as the group name.
        Activity qrcode = Start.open(intent);
        TextView valid = qrcode.findViewById(R.id.tv_valid_time);
        waitFor(() -> valid.getText().toString().startsWith("This QR code is valid until"));
        assertEquals("Chloe Bennett, Brian Walsh", ((TextView) qrcode.findViewById(R.id.tv_group_name)).getText().toString());

        // The title bar's right action opens a popup whose item 0 saves the code; the "Saved"
        // toast confirms the save.
        qrcode.findViewById(R.id.title_bar_common_right_text).performClick();
        AlertDialog popup = waitFor(ShadowAlertDialog::getLatestAlertDialog);
        shadowOf(popup).clickOnItem(0);
        waitFor(() -> "Saved".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one non-empty file must land in the atwork folder under public Pictures.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "atwork").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }

    @Test
    public void ownerLetsOnlyHimselfAddAndHandsTheGroupToOneMember() throws Exception {
        openOwnGroupInfo();
        CompoundButton onlyOwner = info.findViewById(R.id.sb_can_member_handle);
        // The owner-only-add row shows only once the group's owner settings have loaded.
        waitFor(() -> View.VISIBLE == info.findViewById(R.id.rl_owner_only_add).getVisibility());
        onlyOwner.performClick();
        waitFor(onlyOwner::isChecked);

        info.findViewById(R.id.rl_transfer_owner).performClick();
        Intent intent = nextStarted();
        assertEquals(DiscussionMemberSelectActivity.class.getName(), intent.getComponent().getClassName());
        Activity picker = Start.open(intent);
        ListView list = picker.findViewById(R.id.group_at_list_view);
        // Brian and Chloe are tapped in turn, yet the holder keeps one pick, and the owner shown
        // at the end is Brian.
        tap(list, "Brian Walsh");
        tap(list, "Chloe Bennett");
        picker.findViewById(R.id.group_at_ok).performClick();
        assertEquals(1, UserSelectActivity.SelectResultHolder.getSelectedList().size());
        // Robolectric does not pass the picker's result to info on its own, so it is handed over
        // with receiveResult.
        shadowOf(info).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitFor(() -> "Ownership transferred".equals(ShadowToast.getTextOfLatestToast()));
        // Once ownership moves, alice's owner tools area is hidden.
        assertEquals(View.GONE, info.findViewById(R.id.ll_owner_handle_area).getVisibility());
        waitFor(() -> "Brian Walsh".equals(text(R.id.chat_info_group_owner)));
    }

    @Test
    public void ownerTurnsTheWatermarkOnAndTheGroupsChatShowsIt() throws Exception {
        openOwnGroupInfo();
        // The watermark settings are shown to the owner only after loading.
        waitFor(() -> View.VISIBLE == info.findViewById(R.id.watermark_settings_group).getVisibility());
        CompoundButton watermark = info.findViewById(R.id.group_watermark_switcher);
        watermark.performClick();
        waitFor(watermark::isChecked);
        // Reopening the chat must give its message list a bitmap background once the watermark is
        // on.
        View messages = Start.open(chat).findViewById(R.id.chat_detail_list_view);
        waitFor(() -> messages.getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void noticeTurnsOffOnTheServerAndTheChatPinsToTop() throws Exception {
        // This is the info screen of the chat with u1002, the session id checked at the end of
        // this test.
        openBriansChatInfo();
        CompoundButton notice = info.findViewById(R.id.message_notice_switcher);
        // Notices start on; after the switch is turned off, a reopened info screen must show it
        // off as well.
        waitFor(notice::isChecked);
        notice.performClick();
        waitFor(() -> !notice.isChecked());
        openInfo(chat);
        CompoundButton again = info.findViewById(R.id.message_notice_switcher);
        // Waiting for Brian in the grid ensures the reopened screen has loaded before its switch
        // is read.
        waitFor(() -> members().contains("Brian Walsh"));
        assertFalse(again.isChecked());

        info.findViewById(R.id.chat_info_detail_set_top_switcher).performClick();
        // The pin switch sets the local session's top field to 1.
        assertEquals(1, ChatSessionManager.getInstance().getSession("u1002", null).top);
    }

    @Test
    public void roamingFetchesTheLastSevenDaysOfTheChat() throws Exception {
        // The message is posted on the server before the chat opens, and the local copy is deleted
        // after, so only roaming can bring it back.
        server.postMessage("u1002", "u1001", "User", "Truck is late");
        openBriansChatInfo();
        MessageDbService.getInstance().deleteMessages("u1002");
        info.findViewById(R.id.chat_info_detail_romaing_messages).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Messages of the last 7 days fetched".equals(ShadowToast.getTextOfLatestToast()));
        // After the fetch, the database query for u1002 must return two messages.
        assertEquals(2, MessageDbService.getInstance().queryMessages("u1002", -1, 20).size());
    }

    @Test
    public void leavingTheGroupReturnsToTheMainScreenWithoutItsChat() throws Exception {
        openOwnGroupInfo();
        // The chat's identifier is kept so the test can check its session is gone after leaving.
        String id = chat.getStringExtra(ChatDetailActivity.DATA_IDENTIFIER);
        View exit = info.findViewById(R.id.exit_group);
        waitFor(() -> View.VISIBLE == exit.getVisibility());
        exit.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("You left the group", ShadowToast.getTextOfLatestToast());
        // Leaving removes the group's session, so the lookup returns null.
        assertNull(ChatSessionManager.getInstance().getSession(id, null));
    }

    @Test
    public void theOwnerOpensTheGroupFilesToAllAndAMemberAddsAFile() throws Exception {
        // This opens g5001 as alice, from the group list by name.
        openInfo(openGroupChat("alice", "Harbor#2024", "Q3 Shipping Plan"));
        View fileSetting = info.findViewById(R.id.group_file_setting_layout);
        waitFor(() -> View.VISIBLE == fileSetting.getVisibility());
        fileSetting.performClick();
        CompoundButton readOnly = Start.open(nextStarted()).findViewById(R.id.read_only_switch);
        // the seed's group files are read-only: the switch shows it once the setting is fetched
        waitFor(readOnly::isChecked);
        // The group files list holds one file, and opening it leads to the file detail screen.
        info.findViewById(R.id.chat_info_group_file_line).performClick();
        ListView plan = Start.open(nextStarted()).findViewById(R.id.file_list);
        waitFor(() -> 1 == plan.getCount());
        plan.performItemClick(null, 0, 0);
        // the owner may change the files of his read-only group
        assertEquals(View.VISIBLE, Start.open(nextStarted()).findViewById(R.id.file_detail_bottom_layout).getVisibility());
        // Turning the switch off must clear mReadOnly for g5001 in DropboxReadOnlyManager.
        readOnly.performClick();
        waitFor(() -> !DropboxReadOnlyManager.getInstance().getReadOnlyConfig(app, "g5001").mReadOnly);

        server.postMessage("u1001", "g5001", "Discussion", "Add your files to the group's");
        // Brian then opens the same group and its info; info and grid are reassigned to his
        // screens.
        openChatAs("brian", "Dock42!go", "g5001").findViewById(R.id.title_bar_main_more_btn).performClick();
        info = Start.open(nextStarted());
        grid = info.findViewById(R.id.chat_info_user_list);
        waitFor(() -> 3 == members().size());
        info.findViewById(R.id.chat_info_group_file_line).performClick();
        OrgDropboxActivity files = (OrgDropboxActivity) Start.open(nextStarted());
        ListView list = files.findViewById(R.id.file_list);
        waitFor(() -> 1 == list.getCount());
        // The file is written to external storage so that the device picker can list it.
        File report = new File(Environment.getExternalStorageDirectory(), "berths.txt");
        java.nio.file.Files.write(report.toPath(), "berth 4".getBytes());
        files.uploadBtn.performClick();
        Intent pick = nextStarted();
        Activity select = Start.open(pick);
        ListView device = select.findViewById(R.id.file_list);
        // position finds the row whose adapter item equals the File, and returns -1 when none
        // does.
        device.performItemClick(null, position(device, report), 0);
        select.findViewById(R.id.title_bar_common_right_text).performClick();
        // The picker's result is handed to the files screen by hand, as Robolectric does not route
        // it.
        shadowOf(files).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // on mobile data the upload asks first
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The upload succeeds once the list shows the seed file plus berths.txt.
        waitFor(() -> 2 == list.getCount());
    }

    /**
     * Returns the first index whose item equals the given one, or -1.
     */
    private static int position(ListView list, Object item) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(list.getAdapter().getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    /** Opens the row's edit screen, types the text and saves. */
    private Activity modify(int row, String value) throws InterruptedException {
        // The row id chooses which field is edited: the name line or the intro line.
        info.findViewById(row).performClick();
        Intent intent = nextStarted();
        assertEquals(DiscussionModifyActivity.class.getName(), intent.getComponent().getClassName());
        Activity modify = Start.open(intent);
        ((EditText) modify.findViewById(R.id.et_discussion_modify)).setText(value);
        modify.findViewById(R.id.title_bar_common_right_text).performClick();
        // Idling the main looper lets the toast or the finish from the save happen before the
        // Activity is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return modify;
    }

    private View removeMark(int memberIndex) {
        // Member tiles start at grid position 2, so member 0 (alice) is position 2 and member 1
        // (Chloe) is position 3.
        return grid.getAdapter().getView(memberIndex + 2, null, grid).findViewById(R.id.chat_member_remove);
    }

    private String text(int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }
}
