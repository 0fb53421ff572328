package com.selnotro.atwork.modules.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.Start;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity;
import com.selnotro.atwork.modules.contact.component.ContactInfoItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoFragmentTest extends ContactTestBase {

    /** Opens the profile of a starred contact from the contacts tab, once his org records came. */
    private Activity openProfile(String name) throws Exception {
        openContactsTab("alice", "Harbor#2024");
        waitFor(() -> null != row(name));
        list.performItemClick(row(name), position(name), 0);
        Intent intent = nextStarted();
        assertEquals(PersonalInfoActivity.class.getName(), intent.getComponent().getClassName());
        Activity profile = Start.open(intent);
        waitFor(() -> Start.screen(profile).contains("+1 415 555 0103"));
        return profile;
    }

    @Test
    public void theProfileShowsTheUserAndHisOrgRecordAndUnstarsHim() throws Exception {
        Activity profile = openProfile("Chloe Bennett");
        assertEquals("Chloe Bennett", ((TextView) profile.findViewById(R.id.personal_info_account_name)).getText().toString());
        String screen = Start.screen(profile);
        assertEquals(screen, true, screen.contains("Harbor Point Logistics") && screen.contains("Engineering/Mobile Developer")
                && screen.contains("chloe.bennett@harborpoint.example"));
        profile.findViewById(R.id.personal_info_favor).performClick();
        waitFor(() -> "Removed from starred contacts".equals(ShadowToast.getTextOfLatestToast()));
        User chloe = new User();
        chloe.mUserId = "u1003";
        assertFalse(UserManager.getInstance().queryStarUsers(app).contains(chloe));
    }

    @Test
    public void sendMessageOpensTheChatWithTheUser() throws Exception {
        Activity profile = openProfile("Chloe Bennett");
        profile.findViewById(R.id.tv_sendMessage).performClick();
        Intent chat = nextStarted();
        assertEquals(ChatDetailActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("u1003", chat.getStringExtra(ChatDetailActivity.DATA_IDENTIFIER));
    }

    @Test
    public void tappingTheMobileNumberAsksAndThenDialsIt() throws Exception {
        Activity profile = openProfile("Chloe Bennett");
        ViewGroup page = profile.findViewById(R.id.personal_viewPager);
        View mobile = mobileRow(page);
        mobile.performClick();
        AlertDialog confirm = waitFor(() -> (AlertDialog) ShadowDialog.getLatestDialog());
        assertEquals("Call +1 415 555 0103?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+1 415 555 0103", dial.getData().toString());
    }

    /** The profile row showing the mobile number. */
    private static View mobileRow(View view) {
        if (view instanceof ContactInfoItemView && "+1 415 555 0103".equals(((TextView) view.findViewById(R.id.contact_info_item_value)).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = mobileRow(((ViewGroup) view).getChildAt(i));
                if (null != found) {
                    return found;
                }
            }
        }
        return null;
    }
}
