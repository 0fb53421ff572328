/*
 * Checks the read-by screen for a message alice sends in group g5001. Brian logs in over the HTTP
 * API, polls his history of g5001 for the first message id and marks it read. Alice then
 * long-presses her message and chooses "Read by", which must start DiscussionReadUnreadActivity.
 * That screen must count one reader and one non-reader, list Chloe first and list Brian once the
 * read tab is tapped. The helper post sends JSON to the test server's v1 endpoints, and withText
 * finds a view by its text.
 */
package com.selnotro.atwork.modules.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selnotro.atwork.R;
import com.selnotro.atwork.Start;
import com.selnotro.atwork.api.sdk.http.HttpClientHelper;
import com.selnotro.atwork.modules.group.activity.DiscussionReadUnreadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/**
 * Who read an own message of a group chat, from its long-press menu.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscussionReadUnreadTest extends GroupTestBase {

    @Test
    public void readByListsTheMembersWhoReadTheMessageAndThoseWhoHaveNot() throws Exception {
        // Alice is logged in and her chat with the group is opened, so she is the sender of the
        // message below.
        Activity chat = Start.open(openGroupChat("alice", "Harbor#2024", "Q3 Shipping Plan"));
        type(chat, R.id.chat_detail_input_text, "Dock 4 is free");
        chat.findViewById(R.id.chat_detail_input_send).performClick();
        ListView rows = chat.findViewById(R.id.chat_detail_list_view);
        // Each row is built fresh from the adapter and searched for the text; the TextView found
        // is kept for the long press later.
        View message = waitFor(() -> {
            for (int i = 0; i < rows.getCount(); i++) {
                View found = withText(rows.getAdapter().getView(i, null, rows), "Dock 4 is free");
                if (null != found) {
                    return found;
                }
            }
            return null;
        });
        // Brian reads it on his phone.
        String brian = post("token", null, "{\"grant_type\":\"password\",\"client_id\":\"brian\",\"client_secret\":\"Dock42!go\"}")
                .getAsJsonObject("result").get("access_token").getAsString();
        // Polls brian's history of g5001 (limit 20, pick=first_in) and takes the first entry's id,
        // answering null while the result array is still empty.
        String id = waitFor(() -> {
            JsonArray history = JsonParser.parseString(HttpClientHelper.getInstance().getHttp(server.url()
                    + "v1/messages/history?session=g5001&type=Discussion&begin=-1&end=-1&limit=20&pick=first_in&access_token=" + brian).result)
                    .getAsJsonObject().getAsJsonArray("result");
            return 0 == history.size() ? null : history.get(0).getAsJsonObject().get("id").getAsString();
        });
        // Marking that one id read as brian is what makes the read tab count 1 later.
        post("messages/read", brian, "{\"ids\":[\"" + id + "\"]}");

        // The long press must be handled (return true); the menu entry is then chosen by the index
        // of its "Read by" label, not by a fixed position.
        assertTrue(message.performLongClick());
        AlertDialog menu = waitFor(ShadowAlertDialog::getLatestAlertDialog);
        shadowOf(menu).clickOnItem(Arrays.asList(shadowOf(menu).getItems()).indexOf("Read by"));
        Intent intent = nextStarted();
        assertEquals(DiscussionReadUnreadActivity.class.getName(), intent.getComponent().getClassName());

        // A screen left at once takes the readers that come later without harm.
        Robolectric.buildActivity(DiscussionReadUnreadActivity.class, intent).create().start().destroy();
        // A second screen is opened from the same intent for the actual checks.
        Activity readers = Start.open(intent);
        TextView read = readers.findViewById(R.id.tv_read_tab);
        // Of the three members, the sender alice is in neither count: Brian read the message and
        // Chloe did not, giving 1 and 1.
        waitFor(() -> "Read (1)".equals(read.getText().toString()));
        assertEquals("Unread (1)", ((TextView) readers.findViewById(R.id.tv_unread_tab)).getText().toString());
        ListView names = readers.findViewById(R.id.lv_read_unread);
        // The unread list is shown first, so row 0 is Chloe until the read tab is tapped.
        assertEquals("Chloe Bennett", names.getItemAtPosition(0));
        read.performClick();
        assertEquals("Brian Walsh", names.getItemAtPosition(0));
    }

    /**
     * With a null token no access_token is appended, as for the login call; the reply body is
     * parsed as a JSON object.
     */
    private JsonObject post(String path, String token, String body) {
        String url = server.url() + "v1/" + path + (null == token ? "" : "?access_token=" + token);
        return JsonParser.parseString(HttpClientHelper.getInstance().postHttp(url, body).result).getAsJsonObject();
    }

    /**
     * Searches the view tree depth-first and returns the first TextView whose text matches;
     * contentEquals compares any CharSequence, so styled text matches too.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (null != found) {
                    return found;
                }
            }
        }
        return null;
    }
}
