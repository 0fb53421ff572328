/*
 * Tests of the account screen, reached by tapping the me-tab header. One checks the profile fields
 * and a tab per org, then changes the nickname through the modify screen. Another picks an avatar
 * from the album, feeding the picked content three bytes, and reads them back from the server
 * under the stored avatar id. The last opens the QR card. openMyAccount and the helpers text and
 * clickText serve all three tests.
 */
package com.selnotro.atwork.modules.aboutme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.support.design.widget.TabLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.Start;
import com.selnotro.atwork.api.sdk.http.HttpClientHelper;
import com.selnotro.atwork.component.BottomPopDialog;
import com.selnotro.atwork.modules.aboutme.activity.MyAccountActivity;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.utils.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
public class MyAccountFragmentTest extends MeTestBase {

    /**
     * Each test starts here: the me tab as alice, a tap on the header, then the started intent
     * opened and checked to be the account screen.
     */
    private Activity openMyAccount() throws Exception {
        MainActivity main = openMeTab("alice", "Harbor#2024");
        main.findViewById(R.id.ll_about_me_header).performClick();
        Activity account = Start.open(shadowOf(main).getNextStartedActivity());
        assertEquals(MyAccountActivity.class, account.getClass());
        return account;
    }

    /**
     * The id must name a TextView, or the cast fails.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the view under root whose text is the given one, or a parent that takes the click. */
    private static boolean clickText(View root, String text) {
        // A match needs exactly this text; the walk then climbs through View parents until one has
        // a click listener.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            // The climb stops at the first parent that is not a View, such as the view root,
            // without clicking anything.
            for (View v = root; null != v; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) {
                    // performClick reports whether a listener ran, and a true result ends the
                    // whole search.
                    return v.performClick();
                }
            }
        }
        // A matched TextView with no clickable ancestor falls through here and yields false;
        // groups search their children depth-first and stop at the first success.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void showsTheProfileWithATabPerOrgAndChangesTheNickname() throws Exception {
        Activity account = openMyAccount();
        TabLayout tabs = account.findViewById(R.id.my_account_tabLayout);
        // The tabs fill in after the screen opens, so the test waits for alice's single org tab.
        waitFor(() -> 1 == tabs.getTabCount());
        // Each tab uses a custom view whose tv_custom shows the org name.
        assertEquals("Harbor Point Logistics", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tv_custom)).getText().toString());
        assertEquals("Alice Morgan", text(account, R.id.my_account_info_username));
        // Sex is compared with the female string resource, so the check follows the resource text
        // and not a fixed word.
        assertEquals(account.getString(R.string.female), text(account, R.id.my_account_info_sex));

        account.findViewById(R.id.my_account_info_username_layout).performClick();
        Activity modify = Start.open(shadowOf(account).getNextStartedActivity());
        type(modify, R.id.et_modify_name, "Alice M.");
        // The title bar's right text saves the name, and the modify screen finishes only after the
        // save, so waiting on isFinishing waits for the result.
        modify.findViewById(R.id.title_bar_common_right_text).performClick();
        waitFor(modify::isFinishing);
        // The login user held by the application must now carry the new name.
        assertEquals("Alice M.", AtworkApplication.getLoginUser(app).mName);
    }

    @Test
    public void avatarIsUploadedAndSet() throws Exception {
        Activity account = openMyAccount();
        account.findViewById(R.id.my_account_info_avatar_layout).performClick();
        // Idling lets the transaction that adds the chooser sheet commit before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = ((FragmentActivity) account).getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // The chooser is a BottomPopDialog added with the tag path_select to the child fragment
        // manager of the fragment in fragmentContainer.
        View sheet = ((BottomPopDialog) fragment.getChildFragmentManager().findFragmentByTag("path_select")).getView();
        // clickText clicks the album label or its nearest clickable parent.
        clickText(sheet, account.getString(R.string.choose_from_album));
        Intent pick = shadowOf(account).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        Uri image = Uri.parse("content://media/external/images/1");
        // The three bytes are the content behind the picked uri, so the upload reads exactly
        // these.
        shadowOf(app.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        // The pick is answered with RESULT_OK and the image uri as its data, as the album would
        // return it.
        shadowOf(account).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        // The upload runs asynchronously, and its success toast marks the end.
        waitFor(() -> account.getString(R.string.update_avatar_success).equals(ShadowToast.getTextOfLatestToast()));
        String avatar = AtworkApplication.getLoginUser(app).mAvatar;
        // Downloading the media by the stored avatar id gives back 1, 2, 3 only if the upload sent
        // the picked content and the user now points at it.
        assertArrayEquals(new byte[]{1, 2, 3}, HttpClientHelper.getInstance().getHttp(ImageLoader.getMediaUrl(avatar)).bytes);
    }

    @Test
    public void qrCodeRowShowsTheUsersCard() throws Exception {
        Activity account = openMyAccount();
        account.findViewById(R.id.my_account_info_qr_layout).performClick();
        Activity qr = Start.open(shadowOf(account).getNextStartedActivity());
        assertEquals("Alice Morgan", text(qr, R.id.tv_qrcode_name));
        // A drawable on the image view shows that the QR code was drawn.
        assertNotNull(((ImageView) qr.findViewById(R.id.iv_qrcode)).getDrawable());
    }
}
