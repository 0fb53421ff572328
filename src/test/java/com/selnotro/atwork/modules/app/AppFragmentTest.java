/*
 * Robolectric tests of the apps tab, built on AppsTestBase, which logs in, shows the tab and waits
 * until its list settles into the main and list fields. The tests read the rows by group and the
 * notice badges of light apps, and remove apps in edit mode. They check that a removal holds on
 * the server by clearing AppDataCache and asking for the apps again. As emma they switch orgs and
 * open a service app's chat and menu, and the mail app. They also take a native app through
 * download, install, launch and uninstall.
 */
package com.selnotro.atwork.modules.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fsck.k9.activity.MessageList;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.utils.FileDirUtil;
import com.selnotro.atwork.manager.AppDataCache;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.app.model.WebViewControlAction;
import com.selnotro.atwork.modules.app.util.AppStatistics;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.manager.ChatSessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppFragmentTest extends AppsTestBase {

    @Test
    public void appsTabListsTheOrgsAppsByGroup() throws Exception {
        openAppsTab();
        assertEquals("Harbor Point Logistics", ((TextView) main.findViewById(R.id.tv_org_name)).getText().toString());
        List<String> expected = new ArrayList<>();
        expected.add("# Office");
        expected.add("Expense Reports, Leave Requests");
        expected.add("# Operations");
        expected.add("Fleet Tracker");
        // rows skips the header views and gives each group title prefixed with "# ", and the app
        // names of each row joined by ", ", so Office's two apps share one row.
        assertEquals(expected, rows());
    }

    @Test
    public void aLightAppShowsTheCountOfItsNotice() throws Exception {
        openAppsTab();
        // The lambda yields the badge only once it is visible and null before that, so waitFor
        // hands back the visible view.
        TextView badge = waitFor(() -> {
            TextView view = cell("Expense Reports").findViewById(R.id.app_item_view);
            return View.VISIBLE == view.getVisibility() ? view : null;
        });
        assertEquals("2", badge.getText().toString());
        // Leave Requests has no notices, so its badge stays gone.
        assertEquals(View.GONE, cell("Leave Requests").findViewById(R.id.app_item_view).getVisibility());
        // The apps tab counts the notices of its light apps when it shows again.
        TextView tab = main.getTabBar().findViewWithTag("app");
        // Showing the tab again makes it recount: "Apps (2)" is the tab name with the total of its
        // light apps' notices, here 2 from Expense Reports alone.
        main.selectTab("chat");
        main.selectTab("app");
        assertEquals("Apps (2)", tab.getText().toString());
    }

    @Test
    public void editModeRemovesAnAppButNotARequiredOne() throws Exception {
        openAppsTab();
        // A long click puts the grid into edit mode, which gives each cell a remove button.
        cell("Leave Requests").performLongClick();
        cell("Leave Requests").findViewById(R.id.app_remove).performClick();
        // Leave Requests is required, so its removal is refused with the app_is_enforce toast and
        // no dialog opens.
        assertEquals(app.getString(R.string.app_is_enforce), ShadowToast.getTextOfLatestToast());

        cell("Expense Reports").findViewById(R.id.app_remove).performClick();
        // A removable app first asks for confirmation in a dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.alert_confirm).performClick();
        waitFor(() -> null == cell("Expense Reports"));
        // The Office row is rebound from the adapter and now holds only Leave Requests.
        assertEquals("Leave Requests", String.join(", ", names(cells(list.getAdapter().getView(2, null, list)))));

        // The server keeps the removal: the apps it lists for alice lack the app.
        AppDataCache.getInstance().clear();
        // Clearing the cache first means the list that arrives is the server's: three apps before
        // the removal, two after.
        AppStatistics.requestApps();
        waitFor(() -> !AppDataCache.getInstance().getApps().isEmpty());
        assertEquals(2, AppDataCache.getInstance().getApps().size());
    }

    /** Logs in as emma and switches the apps tab to her second org; returns the org rows the switcher showed. */
    private List<String> switchToMarine() throws Exception {
        openAppsTab("emma", "Anchor5bay");
        main.findViewById(R.id.iv_switch_org).performClick();
        // The switcher dialog lists a title row first, then each org of the user.
        ViewGroup orgs = ShadowDialog.getLatestDialog().findViewById(R.id.org_switch_list);
        List<String> names = new ArrayList<>();
        View marine = null;
        for (int i = 0; i < orgs.getChildCount(); i++) {
            TextView row = (TextView) orgs.getChildAt(i);
            // The selected org gets " *" appended, which marks the current one in the assertion.
            names.add(row.getText() + (row.isSelected() ? " *" : ""));
            // The last row reading Harbor Point Marine is kept for the click.
            marine = "Harbor Point Marine".contentEquals(row.getText()) ? row : marine;
        }
        marine.performClick();
        // Tide Tables belongs only to the Marine org, so its cell shows the switch is done.
        waitFor(() -> null != cell("Tide Tables"));
        return names;
    }

    @Test
    public void switchingTheOrgListsTheAppsOfTheOther() throws Exception {
        assertEquals("[Switch organization, Harbor Point Logistics *, Harbor Point Marine]", switchToMarine().toString());
        assertEquals("Harbor Point Marine", ((TextView) main.findViewById(R.id.tv_org_name)).getText().toString());
        // All three Marine apps share one row under the group title.
        assertEquals("[# Marine, Tide Tables, Harbor Desk, Mail]", rows().toString());
    }

    @Test
    public void aServiceAppOpensItsChat() throws Exception {
        switchToMarine();
        cell("Harbor Desk").performClick();
        Intent chat = nextStarted();
        assertEquals(ChatDetailActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is opened by the app's identifier, a305, and a session for it is created under
        // the app's name.
        assertEquals("a305", chat.getStringExtra(ChatDetailActivity.DATA_IDENTIFIER));
        assertEquals("Harbor Desk", ChatSessionManager.getInstance().getSession("a305", null).name);
    }

    @Test
    public void aServiceAppsChatShowsItsMenuWhoseEntryOpensItsPage() throws Exception {
        switchToMarine();
        cell("Harbor Desk").performClick();
        ChatDetailActivity chat = launch(ChatDetailActivity.class, nextStarted());
        ViewGroup menu = chat.findViewById(R.id.chat_detail_input_service_menu);
        // Once the service menu has loaded, the menu mode replaces the text input.
        waitFor(() -> View.VISIBLE == chat.findViewById(R.id.chat_detail_input_service_menu_mode).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.chat_detail_input_area).getVisibility());
        // Child 0 is the keyboard button, and the menu entries follow in order.
        assertEquals("Berth booking", ((TextView) menu.getChildAt(1)).getText().toString());
        assertEquals("Help", ((TextView) menu.getChildAt(2)).getText().toString());
        menu.getChildAt(1).performClick();
        Intent page = nextStarted();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // A menu entry opens its page in the web view with the entry's URL.
        assertEquals("https://apps.harborpoint.example/berths", ((WebViewControlAction) page.getSerializableExtra(WebViewActivity.DATA_WEBVIEW_CONTROL_ACTION)).mUrl);

        // The keyboard button goes back to the input.
        menu.getChildAt(0).performClick();
        assertEquals(View.GONE, chat.findViewById(R.id.chat_detail_input_service_menu_mode).getVisibility());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_detail_input_area).getVisibility());
    }

    @Test
    public void theMailAppOpensOnceContactsMayBeWritten() throws Exception {
        switchToMarine();
        // With WRITE_CONTACTS granted before the tap, the mail app opens straight away.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        cell("Mail").performClick();
        Intent mail = nextStarted();
        assertEquals(MessageList.class.getName(), mail.getComponent().getClassName());
        // The mail list gets the app's name as its title.
        assertEquals("Mail", mail.getStringExtra(MessageList.EXTRA_TITLE));
    }

    @Test
    public void aNativeAppDownloadsToTheInstallerThenOpensOnceInstalled() throws Exception {
        openAppsTab();
        // Fleet Tracker is not installed, so the tap downloads its apk and hands it to the
        // installer.
        cell("Fleet Tracker").performClick();
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The apk is saved under user u1001's apk directory, named after the app.
        assertTrue(new File(FileDirUtil.getInstance().getApkDir("u1001"), "Fleet Tracker.apk").isFile());
        assertEquals(app.getString(R.string.native_app_install),
                ((TextView) cell("Fleet Tracker").findViewById(R.id.native_app_status)).getText().toString());

        // The system installs the package and tells the app.
        PackageInfo fleet = new PackageInfo();
        // Registering the package and a launcher activity for it lets a launch intent for the
        // package resolve to com.harborpoint.fleet.Home.
        fleet.packageName = "com.harborpoint.fleet";
        shadowOf(app.getPackageManager()).installPackage(fleet);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(fleet.packageName);
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = fleet.packageName;
        home.activityInfo.name = "com.harborpoint.fleet.Home";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, home);
        // ACTION_PACKAGE_ADDED with a package: uri tells the app which package arrived.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + fleet.packageName)));
        // The cell's download overlay hides once the app sees the install.
        waitFor(() -> View.GONE == cell("Fleet Tracker").findViewById(R.id.native_app_background).getVisibility());

        // Moving the clock a second on puts this second tap on the same cell apart from the first
        // in time, which the double-tap guard goes by.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        cell("Fleet Tracker").performClick();
        // Installed now, the tap launches the resolved launcher activity instead of downloading.
        assertEquals("com.harborpoint.fleet.Home", nextStarted().getComponent().getClassName());
    }

    @Test
    public void removingAnInstalledNativeAppUninstallsItThenDropsIt() throws Exception {
        PackageInfo fleet = new PackageInfo();
        fleet.packageName = "com.harborpoint.fleet";
        // The package is installed before the tab opens, so removing the app goes through the
        // system uninstaller.
        shadowOf(app.getPackageManager()).installPackage(fleet);
        openAppsTab();
        cell("Fleet Tracker").performLongClick();
        cell("Fleet Tracker").findViewById(R.id.app_remove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_confirm).performClick();
        Intent uninstall = nextStarted();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        // The uninstall request names the package by its package: uri.
        assertEquals("package:com.harborpoint.fleet", uninstall.getDataString());

        // The system uninstalls the package and tells the app, which removes the app on the server.
        shadowOf(app.getPackageManager()).deletePackage(fleet.packageName);
        // ACTION_PACKAGE_REMOVED tells the app the package is gone, which removes the app on the
        // server.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + fleet.packageName)));
        waitFor(() -> null == cell("Fleet Tracker"));
        AppDataCache.getInstance().clear();
        AppStatistics.requestApps();
        waitFor(() -> !AppDataCache.getInstance().getApps().isEmpty());
        // Of alice's three apps, two remain on the server once Fleet Tracker is removed.
        assertEquals(2, AppDataCache.getInstance().getApps().size());
    }
}
