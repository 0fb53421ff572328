package com.selnotro.atwork.modules.chat.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selnotro.atwork.R;
import com.selnotro.atwork.Start;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultiPartChatMessage;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.activity.MultiPartDetailActivity;
import com.selnotro.atwork.modules.chat.manager.ChatSessionManager;
import com.selnotro.atwork.modules.login.LoginTestBase;
import com.selnotro.atwork.modules.main.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

/**
 * The screens a tap on a chat's message opens: a merged forward's messages, a text's or voice's
 * full text, a file's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageScreensTest extends LoginTestBase {

    private MainActivity main;
    private ListView list;

    @Before
    public void forgetSessions() {
        ChatSessionManager.getInstance().clear();
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    /** Logs in as alice and opens brian's chat from the sessions tab. */
    private ChatDetailActivity openChatWithBrian() throws Exception {
        logInOnScreen("alice", "Harbor#2024");
        main = (MainActivity) Start.launchPastAd();
        main.selectTab("chat");
        ListView sessions = main.findViewById(R.id.lv_chat_list);
        waitFor(() -> 1 == sessions.getCount());
        sessions.performItemClick(sessions.getAdapter().getView(0, null, sessions), 0, 0);
        ChatDetailActivity chat = Robolectric.buildActivity(ChatDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        list = chat.findViewById(R.id.chat_detail_list_view);
        return chat;
    }

    /** The chat's row of the first message of that kind, once the chat shows it. */
    private View chatRow(Class<?> kind) throws Exception {
        int position = waitFor(() -> {
            for (int i = 0; i < list.getCount(); i++) {
                if (kind.isInstance(list.getAdapter().getItem(i))) {
                    return i;
                }
            }
            return null;
        });
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static <A extends Activity> A open(Class<A> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void aMergedForwardOpensAllItsMessagesOneUnderTheOther() throws Exception {
        JsonObject merged = new JsonObject();
        merged.addProperty("mContent", "Chloe: Dock 4 is free\nDaniel: On my way\nChloe: Bring the list\nDaniel: Done\nChloe: Thanks");
        JsonArray names = new JsonArray();
        names.add("Chloe");
        names.add("Daniel");
        merged.add("mTitleNames", names);
        server.postMessage("u1002", "u1001", "User", "Multipart", merged);
        ChatDetailActivity chat = openChatWithBrian();

        chatRow(MultiPartChatMessage.class).findViewById(R.id.ll_chat_left_content).performClick();
        MultiPartDetailActivity detail = open(MultiPartDetailActivity.class, shadowOf(chat).getNextStartedActivity());
        assertEquals("Chat history of Chloe, Daniel", text(detail.getWindow().getDecorView(), R.id.title_bar_common_title));
        ListView messages = detail.findViewById(R.id.lv_multipart_messages);
        assertEquals(5, messages.getAdapter().getCount());
        assertEquals("Daniel: On my way", messages.getAdapter().getItem(1));
        assertEquals("Chloe: Thanks", messages.getAdapter().getItem(4));
    }
}
