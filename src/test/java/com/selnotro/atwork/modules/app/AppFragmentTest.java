package com.selnotro.atwork.modules.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.Start;
import com.selnotro.atwork.modules.app.component.AppItemView;
import com.selnotro.atwork.modules.login.LoginTestBase;
import com.selnotro.atwork.modules.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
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
}
