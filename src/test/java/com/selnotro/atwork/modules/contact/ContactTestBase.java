package com.selnotro.atwork.modules.contact;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.Start;
import com.selnotro.atwork.infrastructure.model.ChatSession;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.BusinessCardMessage;
import com.selnotro.atwork.modules.contact.listeners.ContactFragment;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.login.LoginTestBase;
import com.selnotro.atwork.modules.login.activity.LoginActivity;
import com.selnotro.atwork.modules.main.activity.MainActivity;


import org.junit.After;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Logs in and opens the contacts tab, and reads its rows.
 */
public abstract class ContactTestBase extends LoginTestBase {

    protected MainActivity main;
    protected ListView list;

    /** Logs in and shows the contacts tab, once the user's orgs have come. */
    protected void openContactsTab(String username, String password) throws Exception {
        openMain(username, password);
        main.selectTab("contact");
        list = main.findViewById(R.id.contact_list_view);
        waitFor(() -> rows().contains("Harbor Point Logistics"));
    }

    /** Logs in and shows the main screen. */
    protected void openMain(String username, String password) throws Exception {
        // As in a new process, no receiver is registered yet: the contacts tabs of earlier tests,
        // which stay alive, must not reload on this test's broadcasts into the shared contact cache.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // Nor is a chat open: a chat screen of an earlier test was never paused, and the profile
        // would take its peer's chat for the open one and close instead of starting it.
        ChatDetailActivity.sCurrentChatId = null;
        logInOnScreen(username, password);
        main = (MainActivity) Start.launchPastAd();
    }

    /** The texts of the list's rows, heads and contacts alike. */
    protected List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView title = row.findViewById(R.id.contact_head_title);
            if (null == title) {
                title = row.findViewById(R.id.contact_list_item_title);
            }
            if (null != title) {
                rows.add(title.getText().toString());
            }
        }
        return rows;
    }

    /** The row showing the text. */
    protected View row(String text) {
        int position = position(text);
        return -1 == position ? null : list.getAdapter().getView(position, null, list);
    }

    /** The list position of the row showing the text, or -1. */
    protected int position(String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            for (int id : new int[]{R.id.contact_head_title, R.id.contact_list_item_title}) {
                TextView title = row.findViewById(id);
                if (null != title && text.equals(title.getText().toString())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Taps "More" until its pop-up offers the option (a tap within 2 s of an earlier one counts as
     * the same tap, so the clock moves on between taps), and returns the option.
     */
    protected View menuOption(FragmentActivity activity, View more, String text) throws InterruptedException {
        return waitFor(() -> {
            View option = shownOption(activity, text);
            if (null == option) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
                more.performClick();
            }
            return option;
        });
    }

    /** The option of a bottom pop-up that the screen's fragment shows, or null. */
    protected static View shownOption(FragmentActivity activity, String text) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                if (null != child.getView() && null != UserSelectActivityTest.option(child.getView(), text)) {
                    return UserSelectActivityTest.option(child.getView(), text);
                }
            }
        }
        return null;
    }

    /** The row that the open chat shows for its first card (a business card, link or invite). */
    protected View cardRow(Activity chat) throws InterruptedException {
        ListView rows = chat.findViewById(R.id.chat_detail_list_view);
        int position = waitFor(() -> {
            for (int i = 0; i < rows.getCount(); i++) {
                if (rows.getAdapter().getItem(i) instanceof BusinessCardMessage) {
                    return i;
                }
            }
            return null;
        });
        return rows.getAdapter().getView(position, null, rows);
    }

    /**
     * The main screen's contact list stops listening to contact changes, as its end would make it:
     * Robolectric keeps the screen, and the broadcast manager outlives the test.
     */
    @After
    public void closeContactList() {
        if (null != main) {
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof ContactFragment) {
                    ((ContactFragment) fragment).unregisterDataReceiver();
                }
            }
        }
    }

    /** Logs out, logs the other user in on this device, and opens his chat with the sender from the chat tab. */
    protected Activity openChatAs(String username, String password, String senderId) throws InterruptedException {
        closeContactList();
        AtworkApplication.clearLoginData();
        Start.launchPastAd().findViewById(R.id.switch_account).performClick();
        LoginActivity login = launch(LoginActivity.class, nextStarted());
        type(login, R.id.et_login_username_EditText, username);
        type(login, R.id.et_login_password, password);
        login.findViewById(R.id.login_login_button).performClick();
        nextStarted();
        main = (MainActivity) Start.launchPastAd();
        main.selectTab("chat");
        ListView sessions = main.findViewById(R.id.lv_chat_list);
        int position = waitFor(() -> {
            for (int i = 0; i < sessions.getCount(); i++) {
                if (senderId.equals(((ChatSession) sessions.getAdapter().getItem(i)).identifier)) {
                    return i;
                }
            }
            return null;
        });
        sessions.performItemClick(sessions.getAdapter().getView(position, null, sessions), position, 0);
        return Start.open(nextStarted());
    }
}
