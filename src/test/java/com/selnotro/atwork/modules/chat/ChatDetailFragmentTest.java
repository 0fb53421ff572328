package com.selnotro.atwork.modules.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selnotro.atwork.R;
import com.selnotro.atwork.Start;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.manager.ChatSessionManager;
import com.selnotro.atwork.modules.login.LoginTestBase;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.services.ImSocketService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatDetailFragmentTest extends LoginTestBase {

    private MainActivity main;
    private Activity chat;
    private ActivityController<ChatDetailActivity> chatController;
    private ListView rows;

    @Before
    public void forgetSessions() {
        ChatSessionManager.getInstance().clear();
    }

    /** Logs in as alice, waits for brian's messages to make a session, and taps it. */
    private void openChatWithBrian() throws Exception {
        logInOnScreen("alice", "Harbor#2024");
        main = (MainActivity) Start.launchPastAd();
        main.selectTab("chat");
        ListView sessions = main.findViewById(R.id.lv_chat_list);
        waitFor(() -> 1 == sessions.getCount());
        sessions.performItemClick(sessions.getAdapter().getView(0, null, sessions), 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatDetailActivity.class.getName(), intent.getComponent().getClassName());
        chatController = Robolectric.buildActivity(ChatDetailActivity.class, intent).setup();
        chat = chatController.get();
        rows = chat.findViewById(R.id.chat_detail_list_view);
    }

    /** The texts the chat's rows show, top to bottom. */
    private List<String> shownTexts() {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            collect(rows.getAdapter().getView(i, null, rows), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> out) {
        if (view instanceof TextView && View.VISIBLE == view.getVisibility()) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Logs a user in over HTTP, as his own app would, and fetches what the relay queued for him. */
    private JsonArray fetchNewMessagesAs(String username, String password) throws Exception {
        JsonObject login = new JsonObject();
        login.addProperty("grant_type", "password");
        login.addProperty("client_id", username);
        login.addProperty("client_secret", password);
        login.addProperty("captcha", "");
        login.addProperty("device_id", "peer");
        String token = call("POST", "v1/token", login.toString()).getAsJsonObject("result").get("access_token").getAsString();
        return call("GET", "v1/messages/new?access_token=" + token, null).getAsJsonArray("result");
    }

    private JsonObject call(String method, String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
        connection.setRequestMethod(method);
        if (null != body) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; -1 != (n = in.read(buffer)); ) {
                bytes.write(buffer, 0, n);
            }
            return JsonParser.parseString(bytes.toString("UTF-8")).getAsJsonObject();
        }
    }

    @Test
    public void aSessionOpensItsChatWithItsHistoryAndSendsText() throws Exception {
        server.postMessage("u1002", "u1001", "User", "Dock 4 is free");
        openChatWithBrian();
        assertEquals("Brian Walsh", ((TextView) chat.findViewById(R.id.title_bar_chat_detail_name)).getText().toString());
        waitFor(() -> shownTexts().contains("Dock 4 is free"));

        type(chat, R.id.chat_detail_input_text, "On my way");
        chat.findViewById(R.id.chat_detail_input_send).performClick();
        waitFor(() -> shownTexts().contains("On my way"));

        JsonArray received = fetchNewMessagesAs("brian", "Dock42!go");
        assertEquals(1, received.size());
        assertEquals("On my way", received.get(0).getAsJsonObject().get("content").getAsString());
        assertEquals("u1001", received.get(0).getAsJsonObject().get("from").getAsString());
    }

    @Test
    public void peerMessagesShowInTheOpenChatAndCountAsUnreadOnceItIsLeft() throws Exception {
        server.postMessage("u1002", "u1001", "User", "Dock 4 is free");
        openChatWithBrian();
        waitFor(() -> shownTexts().contains("Dock 4 is free"));

        server.postMessage("u1002", "u1001", "User", "Truck is late");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ImSocketService.POLL_INTERVAL));
        waitFor(() -> shownTexts().contains("Truck is late"));

        chat.findViewById(R.id.title_bar_chat_detail_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(chat.isFinishing());
        chatController.pause().stop().destroy();
        ListView sessions = main.findViewById(R.id.lv_chat_list);
        server.postMessage("u1002", "u1001", "User", "Gate closes at six");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ImSocketService.POLL_INTERVAL));
        waitFor(() -> "Gate closes at six".equals(text(sessions, R.id.tv_session_last_message)));
        assertEquals("1", text(sessions, R.id.tv_session_unread));
    }

    private static String text(ListView list, int id) {
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
    }
}
