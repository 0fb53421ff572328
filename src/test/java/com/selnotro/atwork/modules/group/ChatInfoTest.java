package com.selnotro.atwork.modules.group;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.ChatSession;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.data.cache.DiscussionCache;
import com.selnotro.atwork.modules.chat.manager.ChatSessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Chat info of a one-to-one chat and of a group chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatInfoTest extends ChatInfoTestBase {

    @Test
    public void oneToOneInfoShowsThePeerAndMakesAGroupWithHim() throws Exception {
        openBriansChatInfo();
        assertEquals(Arrays.asList("Brian Walsh"), members());
        assertEquals(View.GONE, info.findViewById(R.id.chat_info_group_info).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.exit_group).getVisibility());

        // The first picker since the login, the contacts tab unopened: it shows the starred Chloe.
        tapTile(0);
        pick(nextStarted(), "Chloe Bennett");
        String id = waitFor(() -> {
            for (ChatSession session : ChatSessionManager.getInstance().getSessions()) {
                if (session.identifier.startsWith("g") && !"g5001".equals(session.identifier)) {
                    return session.identifier;
                }
            }
            return null;
        });
        Discussion made = DiscussionCache.getInstance().getDiscussion(id);
        assertEquals("u1001", made.mOwner.mUserId);
        assertEquals(3, made.mMemberList.size());
        assertEquals("Chloe Bennett, Brian Walsh", made.mName);
    }

    @Test
    public void groupInfoShowsTheGroupItsOwnerAndMembers() throws Exception {
        openInfo(openGroupChat("brian", "Dock42!go", "Q3 Shipping Plan"));
        waitFor(() -> 3 == members().size());
        assertEquals(Arrays.asList("Alice Morgan", "Brian Walsh", "Chloe Bennett"), members());
        assertEquals("Group info (3)", text(R.id.title_bar_common_title));
        assertEquals("Q3 Shipping Plan", text(R.id.chat_info_group_name));
        assertEquals("3 people", text(R.id.chat_info_group_count));
        waitFor(() -> "Alice Morgan".equals(text(R.id.chat_info_group_owner)));
        // An org's group: no add or remove tiles, no leaving, and only its owner sees the owner tools.
        assertEquals(View.GONE, info.findViewById(R.id.exit_group).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.ll_owner_handle_area).getVisibility());
        // The group's notices are on (the server's default), and its switch shows it.
        waitFor(((CompoundButton) info.findViewById(R.id.message_notice_switcher))::isChecked);
    }

    private String text(int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }
}
