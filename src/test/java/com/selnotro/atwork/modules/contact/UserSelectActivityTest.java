/*
 * Drives the "send my business card" flow end to end under Robolectric. It opens a colleague's
 * profile from the contacts tab, picks the card option from the profile's menu, chooses a
 * recipient in the user picker and checks the chat intent that results. Each screen is reached by
 * reading the next started intent and opening it, and the base class's shared list field is
 * pointed at the picker's list before rows are looked up there. The card is then checked twice, as
 * a right-side item in the sender's chat and as a left-side item in the recipient's chat, and a
 * tap on either must open the shared contact's profile.
 */
package com.selnotro.atwork.modules.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.Start;
import com.selnotro.atwork.component.popview.PopupDialogItemView;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.component.chat.LeftBusinessCardShareChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.RightBusinessCardShareChatItemView;
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserSelectActivityTest extends ContactTestBase {

    /** The option of the shown bottom pop-up with the text. */
    static View option(View view, String text) {
        // Searches depth first under the view for the first pop-up item whose content equals the
        // text and returns null when none matches. Calling equals on the text means a null item
        // content cannot throw.
        if (view instanceof PopupDialogItemView && text.equals(((PopupDialogItemView) view).getItemContent())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = option(((ViewGroup) view).getChildAt(i), text);
                if (null != found) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The user whose profile the intent opens. */
    static String profileOf(Intent intent) {
        // Checking the target first makes a wrong screen fail as an assertion rather than as a
        // cast or null error on the extra below.
        assertEquals(PersonalInfoActivity.class.getName(), intent.getComponent().getClassName());
        return ((User) intent.getParcelableExtra("DATA_USER")).mUserId;
    }

    @Test
    public void sendingMyCardPicksAContactAndOpensHisChatWithTheCard() throws Exception {
        openContactsTab("alice", "Harbor#2024");
        // position gives -1 while the name is absent, so this waits for the contact list to load
        // before the row is clicked.
        waitFor(() -> -1 != position("Chloe Bennett"));
        list.performItemClick(row("Chloe Bennett"), position("Chloe Bennett"), 0);
        FragmentActivity profile = (FragmentActivity) Start.open(nextStarted());
        View more = profile.findViewById(R.id.title_bar_personal_more);
        // Waits for both the more button and the job title, so the menu is opened against a loaded
        // profile.
        waitFor(() -> View.VISIBLE == more.getVisibility() && Start.screen(profile).contains("Engineering/Mobile Developer"));
        View send = menuOption(profile, more, "Send my business card");
        send.performClick();
        Intent pick = nextStarted();
        assertEquals(UserSelectActivity.class.getName(), pick.getComponent().getClassName());
        Activity picker = Start.open(pick);
        ListView contacts = picker.findViewById(R.id.contact_list_view);
        // row and position take only a name, so the shared list field is switched here to the
        // picker's list before they are called.
        list = contacts;
        waitFor(() -> -1 != position("Brian Walsh"));
        contacts.performItemClick(row("Brian Walsh"), position("Brian Walsh"), 0);
        Intent chat = nextStarted();
        assertEquals(ChatDetailActivity.class.getName(), chat.getComponent().getClassName());
        // Picking the recipient opens a chat with that user (u1002) instead of sending at once.
        // The card travels as the first pending message and holds the shared contact's id, u1003.
        assertEquals("u1002", chat.getStringExtra(ChatDetailActivity.DATA_IDENTIFIER));
        List<?> messages = (List<?>) chat.getSerializableExtra("WAITING_FOR_SEND_MESSAGES");
        assertEquals("u1003", ((ShareChatMessage) messages.get(0)).article.mUserId);

        // Alice's chat sends it and shows her card of Chloe; a tap opens Chloe's profile.
        View mine = cardRow(Start.open(chat));
        // assertSame on the class requires exactly the right-side card view, not a subclass.
        assertSame(RightBusinessCardShareChatItemView.class, mine.getClass());
        assertEquals("Chloe Bennett", ((TextView) mine.findViewById(R.id.chat_right_share_name_card)).getText().toString());
        mine.findViewById(R.id.chat_right_share_content_card).performClick();
        assertEquals("u1003", profileOf(nextStarted()));
        // Brian gets the card in his chat with Alice, and a tap opens Chloe's profile too.
        View received = cardRow(openChatAs("brian", "Dock42!go", "u1001"));
        assertSame(LeftBusinessCardShareChatItemView.class, received.getClass());
        assertEquals("Chloe Bennett", ((TextView) received.findViewById(R.id.chat_left_share_name_card)).getText().toString());
        received.findViewById(R.id.chat_left_share_content_card).performClick();
        assertEquals("u1003", profileOf(nextStarted()));
    }
}
