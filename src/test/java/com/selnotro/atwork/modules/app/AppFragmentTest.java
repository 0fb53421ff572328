package com.selnotro.atwork.modules.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.webkit.WebView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.Start;
import com.selnotro.atwork.manager.AppDataCache;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.app.component.AppItemView;
import com.selnotro.atwork.modules.app.util.AppStatistics;
import com.selnotro.atwork.modules.login.LoginTestBase;
import com.selnotro.atwork.modules.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppFragmentTest extends LoginTestBase {

    private MainActivity main;
    private ListView list;

    /** Logs in as alice and shows the apps tab of the main screen, once its apps have come. */
    private void openAppsTab() throws Exception {
        logInOnScreen("alice", "Harbor#2024");
        main = (MainActivity) Start.launchPastAd();
        main.selectTab("app");
        list = main.findViewById(R.id.apps_list);
        waitFor(() -> 1 < list.getAdapter().getCount());
    }

    /** The rows of the list as it binds them now: a group title, or the names of its apps. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView title = row.findViewById(R.id.app_category_name);
            rows.add(null != title ? "# " + title.getText() : String.join(", ", names(cells(row))));
        }
        return rows;
    }

    private static List<AppItemView> cells(View view) {
        List<AppItemView> cells = new ArrayList<>();
        if (view instanceof AppItemView) {
            cells.add((AppItemView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                cells.addAll(cells(((ViewGroup) view).getChildAt(i)));
            }
        }
        return cells;
    }

    private static List<String> names(List<AppItemView> cells) {
        List<String> names = new ArrayList<>();
        for (AppItemView cell : cells) {
            names.add(((TextView) cell.findViewById(R.id.app_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void appsTabListsTheOrgsAppsByGroup() throws Exception {
        openAppsTab();
        assertEquals("Harbor Point Logistics", ((TextView) main.findViewById(R.id.tv_org_name)).getText().toString());
        List<String> expected = new ArrayList<>();
        expected.add("# Office");
        expected.add("Expense Reports, Leave Requests");
        expected.add("# Operations");
        expected.add("Fleet Tracker");
        assertEquals(expected, rows());
    }

    private AppItemView cell(String name) {
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            for (AppItemView cell : cells(list.getAdapter().getView(i, null, list))) {
                if (names(Collections.singletonList(cell)).contains(name)) {
                    return cell;
                }
            }
        }
        return null;
    }

    @Test
    public void tappingALightAppOpensItsPageInTheWebView() throws Exception {
        openAppsTab();
        cell("Expense Reports").performClick();
        Intent intent = nextStarted();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        Activity web = Start.open(intent);
        assertEquals("Expense Reports", ((TextView) web.findViewById(R.id.title_bar_common_title)).getText().toString());
        assertEquals("https://apps.harborpoint.example/expenses", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void aLightAppShowsTheCountOfItsNotice() throws Exception {
        openAppsTab();
        TextView badge = waitFor(() -> {
            TextView view = cell("Expense Reports").findViewById(R.id.app_item_view);
            return View.VISIBLE == view.getVisibility() ? view : null;
        });
        assertEquals("2", badge.getText().toString());
        assertEquals(View.GONE, cell("Leave Requests").findViewById(R.id.app_item_view).getVisibility());
    }

    @Test
    public void editModeRemovesAnAppButNotARequiredOne() throws Exception {
        openAppsTab();
        cell("Leave Requests").performLongClick();
        cell("Leave Requests").findViewById(R.id.app_remove).performClick();
        assertEquals(app.getString(R.string.app_is_enforce), ShadowToast.getTextOfLatestToast());

        cell("Expense Reports").findViewById(R.id.app_remove).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.alert_confirm).performClick();
        waitFor(() -> null == cell("Expense Reports"));
        assertEquals("Leave Requests", String.join(", ", names(cells(list.getAdapter().getView(2, null, list)))));

        // The server keeps the removal: the apps it lists for alice lack the app.
        AppDataCache.getInstance().clear();
        AppStatistics.requestApps();
        waitFor(() -> !AppDataCache.getInstance().getApps().isEmpty());
        assertEquals(2, AppDataCache.getInstance().getApps().size());
    }
}
