package com.selnotro.atwork.modules.app;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.manager.AppDataCache;
import com.selnotro.atwork.modules.app.util.AppStatistics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
        assertEquals(expected, rows());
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

    @Test
    public void switchingTheOrgListsTheAppsOfTheOther() throws Exception {
        openAppsTab("emma", "Anchor5bay");
        main.findViewById(R.id.iv_switch_org).performClick();
        ViewGroup orgs = ShadowDialog.getLatestDialog().findViewById(R.id.org_switch_list);
        List<String> names = new ArrayList<>();
        View marine = null;
        for (int i = 0; i < orgs.getChildCount(); i++) {
            TextView row = (TextView) orgs.getChildAt(i);
            names.add(row.getText() + (row.isSelected() ? " *" : ""));
            marine = "Harbor Point Marine".contentEquals(row.getText()) ? row : marine;
        }
        assertEquals("[Switch organization, Harbor Point Logistics *, Harbor Point Marine]", names.toString());

        marine.performClick();
        waitFor(() -> null != cell("Tide Tables"));
        assertEquals("Harbor Point Marine", ((TextView) main.findViewById(R.id.tv_org_name)).getText().toString());
        assertEquals("[# Marine, Tide Tables]", rows().toString());
    }
}
