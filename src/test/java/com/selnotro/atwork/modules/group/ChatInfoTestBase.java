package com.selnotro.atwork.modules.group;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.Start;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.activity.ChatInfoActivity;
import com.selnotro.atwork.modules.chat.manager.ChatSessionManager;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;

import org.junit.Before;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens a chat from the start and its info screen, as the chat's title bar does; reads the member
 * grid and picks people in the user picker.
 */
public abstract class ChatInfoTestBase extends GroupTestBase {

    protected Activity info;
    protected GridView grid;
    /** The chat whose info shows. */
    protected Intent chat;

    /** Opens the chat of the intent, then its info from the title bar's more button. */
    protected Activity openInfo(Intent chat) throws InterruptedException {
        this.chat = chat;
        Activity screen = Start.open(chat);
        screen.findViewById(R.id.title_bar_main_more_btn).performClick();
        Intent intent = nextStarted();
        assertEquals(ChatInfoActivity.class.getName(), intent.getComponent().getClassName());
        info = Start.open(intent);
        grid = info.findViewById(R.id.chat_info_user_list);
        return info;
    }

    /** A new device: no chats in memory (the other tests' stay in the process). */
    @Before
    public void forgetChats() {
        ChatSessionManager.getInstance().clear();
    }

    /** Brian writes to alice, who logs in and opens his chat from the chats tab, and its info. */
    protected void openBriansChatInfo() throws Exception {
        server.postMessage("u1002", "u1001", "User", "Dock 4 is free");
        openMain("alice", "Harbor#2024");
        main.selectTab("chat");
        ListView sessions = main.findViewById(R.id.lv_chat_list);
        waitForPoll(() -> 1 == sessions.getCount());
        sessions.performItemClick(sessions.getAdapter().getView(0, null, sessions), 0, 0);
        openInfo(shadowOf(main).getNextStartedActivity());
        waitFor(() -> members().contains("Brian Walsh"));
    }

    /** Alice makes a group with Brian and Chloe from Brian's chat info, and opens its info. */
    protected void openOwnGroupInfo() throws Exception {
        openBriansChatInfo();
        tapTile(0);
        pick(nextStarted(), "Chloe Bennett");
        Intent chat = nextStarted();
        assertEquals(ChatDetailActivity.class.getName(), chat.getComponent().getClassName());
        openInfo(chat);
        waitFor(() -> members().contains("Chloe Bennett"));
    }

    /** Picks the starred contacts in the user picker that the intent opens, and hands them back. */
    protected void pick(Intent intent, String... names) throws InterruptedException {
        assertEquals(UserSelectActivity.class.getName(), intent.getComponent().getClassName());
        Activity picker = Start.open(intent);
        list = picker.findViewById(R.id.contact_list_view);
        for (String name : names) {
            waitFor(() -> -1 != position(name));
            list.performItemClick(row(name), position(name), 0);
        }
        picker.findViewById(R.id.user_select_ok).performClick();
        shadowOf(info).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    protected void tapTile(int position) {
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /** The names of the members the grid shows, tiles aside. */
    protected List<String> members() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            if (item instanceof ShowListItem) {
                names.add(((ShowListItem) item).getTitle());
            }
        }
        return names;
    }
}
