package com.selnotro.atwork.modules.group;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.Start;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.contact.ContactTestBase;

/**
 * Logs in, opens a group chat from the contacts tab's group list, and picks people in lists.
 */
public abstract class GroupTestBase extends ContactTestBase {

    /** The user's group chat of the name, as the group list opens it; answers the chat's intent. */
    protected Intent openGroupChat(String username, String password, String name) throws Exception {
        openContactsTab(username, password);
        row("Group chats").performClick();
        Activity groups = Start.open(nextStarted());
        ListView items = groups.findViewById(R.id.lw_items);
        int position = waitFor(() -> find(items, name));
        items.performItemClick(items.getAdapter().getView(position, null, items), position, 0);
        Intent chat = nextStarted();
        assertEquals(ChatDetailActivity.class.getName(), chat.getComponent().getClassName());
        return chat;
    }

    /** Taps the list's row of the person or chat of the title. */
    protected void tap(ListView list, String title) throws InterruptedException {
        int position = waitFor(() -> find(list, title));
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
    }

    protected static Integer find(ListView list, String title) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof ShowListItem && title.equals(((ShowListItem) item).getTitle())) {
                return i;
            }
        }
        return null;
    }
}
