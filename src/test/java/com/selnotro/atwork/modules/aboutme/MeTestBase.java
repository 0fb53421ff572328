/*
 * Helpers shared by the me-tab tests. openMeTab logs in through the screens, passes the ad and
 * taps the me tab, then drains the starts queued on the way. row and clickRow find a list child by
 * its text through the recursive hasText, and clickRow returns the started intent without
 * consuming it. openSettings builds on clickRow: it checks that the settings row started its
 * screen for a result, then opens that screen.
 */
package com.selnotro.atwork.modules.aboutme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.Start;
import com.selnotro.atwork.modules.login.LoginTestBase;
import com.selnotro.atwork.modules.main.activity.MainActivity;

/**
 * Logs in from the start and opens the me tab, as the user does.
 */
public abstract class MeTestBase extends LoginTestBase {

    protected MainActivity openMeTab(String username, String password) throws InterruptedException {
        logInOnScreen(username, password);
        MainActivity main = (MainActivity) Start.launchPastAd();
        main.getTabBar().findViewWithTag("me").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Draining every start the application recorded leaves the queue empty, so later
        // getNextStartedActivity calls see only what the test itself triggers.
        while (null != shadowOf(app).getNextStartedActivity()) {
            // screens the start opened on its way
        }
        return main;
    }

    /** The row of the list that shows the text. */
    protected View row(Activity activity, int listId, String text) {
        // Idling first lets the adapter lay out its rows; only children attached to the list are
        // searched, so a row scrolled out of view is not found.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup list = activity.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Clicks the row of the list that shows the text, and returns the screen it starts. */
    protected Intent clickRow(Activity activity, int listId, String text) {
        View row = row(activity, listId, text);
        ViewGroup list = activity.findViewById(listId);
        if (list instanceof AdapterView) {
            // The child index is passed as both position and id, so it equals the adapter position
            // only while the first shown row is row 0.
            int position = list.indexOfChild(row);
            ((AdapterView<?>) list).performItemClick(row, position, position);
        } else {
            row.performClick();
        }
        // Peeking leaves the intent queued for callers such as openSettings, which still have to
        // consume it.
        return shadowOf(activity).peekNextStartedActivity();
    }

    /**
     * Depth-first search: a TextView matches only on exactly this text, a ViewGroup matches if any
     * descendant does, and any other view never matches.
     */
    protected static boolean hasText(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Opens the settings from the me tab. */
    protected Activity openSettings(MainActivity main) throws InterruptedException {
        Intent intent = clickRow(main, R.id.lv_about_me, main.getString(R.string.setting));
        // getNextStartedActivityForResult consumes the start and fails the test unless the
        // settings row started a screen for a result with the same intent.
        assertEquals(intent, shadowOf(main).getNextStartedActivityForResult().intent);
        // Dropping the next start recorded on the application keeps this start from being seen by
        // later checks.
        shadowOf(app).getNextStartedActivity();
        // Opens the settings screen from the intent the row started and returns it.
        return Start.open(intent);
    }
}
