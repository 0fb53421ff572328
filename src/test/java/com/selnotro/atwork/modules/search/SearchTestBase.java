/*
 * Gives search tests a way to reach the search screen. openSearch logs in, starts past the ad to
 * the main screen, selects the contacts tab, taps its search icon and builds the started screen
 * into search. type, result and tap all act on that field, so openSearch has to run first.
 */
package com.selnotro.atwork.modules.search;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.Start;
import com.selnotro.atwork.modules.login.LoginTestBase;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.modules.search.activity.NewSearchActivity;

import java.time.Duration;

/** From the start: log in, the contacts tab of the main screen, its search icon. */
public abstract class SearchTestBase extends LoginTestBase {

    /**
     * Null until openSearch has run.
     */
    protected NewSearchActivity search;

    protected void openSearch(String username, String password) throws Exception {
        logInOnScreen(username, password);
        MainActivity main = (MainActivity) Start.launchPastAd();
        main.selectTab("contact");
        main.findViewById(R.id.iv_search).performClick();
        // The intent started by the search icon is built into a live activity, so its views can be
        // typed into and read.
        search = (NewSearchActivity) Start.open(nextStarted());
    }

    /** Types the key and lets the typing pause pass. */
    protected void type(String key) {
        ((EditText) search.findViewById(R.id.et_search_key)).setText(key);
        // The clock moves 400 ms on so the pause after typing passes and the search is fired.
        Start.after(search, Duration.ofMillis(400));
    }

    /** The result row titled so, once it shows. */
    protected View result(String title) throws InterruptedException {
        ListView list = search.findViewById(R.id.lv_search_result);
        // waitFor keeps idling while the lambda returns null, so this returns only once a row with
        // the title exists or the time runs out.
        return waitFor(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Each row is built fresh from the adapter with no recycled view, so its title can
                // be read whether or not the list has laid it out.
                View row = list.getAdapter().getView(i, null, list);
                if (title.equals(((TextView) row.findViewById(R.id.contact_list_item_title)).getText().toString())) {
                    return row;
                }
            }
            return null;
        });
    }

    protected Intent tap(View row) throws InterruptedException {
        // The intent started by the row is what the caller checks.
        row.performClick();
        return nextStarted();
    }
}
