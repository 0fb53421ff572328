package com.selnotro.atwork.modules.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.Start;
import com.selnotro.atwork.modules.app.component.AppItemView;
import com.selnotro.atwork.modules.app.fragment.AppFragment;
import com.selnotro.atwork.modules.login.LoginTestBase;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.utils.KeyboardUtils;
import com.selnotro.atwork.infrastructure.support.ThreadPool;

import org.junit.Before;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Logs in and opens the apps tab, and reads the list as it shows. */
public abstract class AppsTestBase extends LoginTestBase {

    /**
     * The taps of an earlier test are not this run's: the guard against double taps starts anew, as
     * in a new process (the test clock starts at the same time in each test).
     */
    @Before
    public void forgetEarlierTaps() throws ReflectiveOperationException {
        for (String name : new String[]{"sLastClickTime", "sLastFastClickTime"}) {
            Field field = KeyboardUtils.class.getDeclaredField(name);
            field.setAccessible(true);
            field.setLong(null, 0);
        }
    }

    protected MainActivity main;
    protected ListView list;

    /** Logs in as alice and shows the apps tab of the main screen, once its apps have come. */
    protected void openAppsTab() throws Exception {
        openAppsTab("alice", "Harbor#2024");
    }

    protected void openAppsTab(String username, String password) throws Exception {
        logInOnScreen(username, password);
        main = (MainActivity) Start.launchPastAd();
        main.selectTab("app");
        list = main.findViewById(R.id.apps_list);
        waitFor(() -> 1 < list.getAdapter().getCount());
        // The tab may still be reloading from the server: its answer lands before the test acts.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadPool.getExecutor();
        waitFor(() -> 0 == pool.getActiveCount());
        shadowOf(Looper.getMainLooper()).idle();
        // And the tab groups each answer on a thread of its own, whose list replaces the shown one when it ends.
        waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().startsWith(AppFragment.class.getName()))));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rows of the list as it binds them now: a group title, or the names of its apps. */
    protected List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView title = row.findViewById(R.id.app_category_name);
            rows.add(null != title ? "# " + title.getText() : String.join(", ", names(cells(row))));
        }
        return rows;
    }

    protected static List<AppItemView> cells(View view) {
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

    protected static List<String> names(List<AppItemView> cells) {
        List<String> names = new ArrayList<>();
        for (AppItemView cell : cells) {
            names.add(((TextView) cell.findViewById(R.id.app_name)).getText().toString());
        }
        return names;
    }

    protected AppItemView cell(String name) {
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            for (AppItemView cell : cells(list.getAdapter().getView(i, null, list))) {
                if (names(Collections.singletonList(cell)).contains(name)) {
                    return cell;
                }
            }
        }
        return null;
    }
}
