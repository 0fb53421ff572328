/*
 * Drives the wallet screens reached from the me tab: the balance, binding a mobile by SMS code,
 * and setting, changing and finding back the pay password. It also covers changing the bound
 * mobile, giving red envelopes and grabbing one. u1001's account starts at 500.00 coins and the
 * second account at 200.00, and each flow is checked through the next screen it starts, its toasts
 * and dialogs, and the balance a fresh wallet shows. SMS code screens are recorded in `countdowns`
 * so that `stopCountdowns` can stop their timers after each test.
 */
package com.selnotro.atwork.modules.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.Start;
import com.selnotro.atwork.infrastructure.model.BingSourceType;
import com.selnotro.atwork.infrastructure.model.SourceInfo;
import com.selnotro.atwork.infrastructure.model.wallet.RedEnvelopeRule;
import com.selnotro.atwork.infrastructure.newmessage.model.MessageSource;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.modules.aboutme.MeTestBase;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.modules.wallet.activity.GiveRedEnvelopeActivity;
import com.selnotro.atwork.modules.wallet.activity.MyWalletActivity;
import com.selnotro.atwork.modules.wallet.activity.RedEnvelopeDetailActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletBindMobileActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletForcedSetPayPasswordActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletPayManagerActivity;
import com.selnotro.atwork.modules.wallet.util.MoneyFormatter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

@RunWith(RobolectricTestRunner.class)
public class WalletTest extends MeTestBase {

    /** The screens whose SMS code countdown a test started. */
    private final List<Fragment> countdowns = new ArrayList<>();

    /** Logs in, opens the wallet from the me tab and waits for the balance the server holds. */
    private Activity openWallet(String username, String password, String balance) throws Exception {
        // `balance` is the formatted text expected in the balance view, for example "500.00". The
        // wait ends only when the text matches exactly.
        MainActivity main = openMeTab(username, password);
        clickRow(main, R.id.lv_about_me, main.getString(R.string.wallet));
        Activity wallet = Start.open(nextStarted());
        TextView balanceView = wallet.findViewById(R.id.tv_coin_balance);
        waitFor(() -> balance.equals(balanceView.getText().toString()));
        return wallet;
    }

    /** Taps the wallet's pay password entry and opens the screen it leads to, which must be of the type. */
    private Activity openPayPasswordEntry(Activity wallet, Class<? extends Activity> type) throws Exception {
        // The same entry leads to the mobile binding screen while no mobile is bound and to the
        // pay password manager afterwards. The type is checked before the screen is opened.
        clickRow(wallet, R.id.rv_wallet_functions, wallet.getString(R.string.pay_password_manager));
        Intent next = nextStarted();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Start.open(next);
    }

    /**
     * Throws if the id is absent or is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the intent the click started, or null if it started none, which
     * `bindMobileBySmsCode` relies on. Reading the intent also takes it off the shadow's queue.
     */
    private Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Sends the SMS code to the mobile on the screen and types the code the stand-in "sent". */
    private void typeSmsCode(Activity activity, String mobile) throws Exception {
        // The code is polled from the server until it exists for this mobile. The "30s" label
        // shows that the countdown started. The fragment is recorded only then, so every recorded
        // screen has a running timer.
        type(activity, R.id.et_input_mobile, mobile);
        click(activity, R.id.tv_send_secure_code);
        String code = waitFor(() -> server.smsCodeFor(mobile));
        waitFor(() -> "30s".equals(((TextView) activity.findViewById(R.id.tv_send_secure_code)).getText().toString()));
        type(activity, R.id.et_input_secure_code, code);
        countdowns.add(((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragmentContainer));
    }

    /**
     * The SMS code screens tick their 30 s countdown on a timer of their own, which outlives the
     * test: it is stopped here, so that no tick lands in the next test's screens.
     */
    @After
    public void stopCountdowns() {
        // Only fields declared by the fragment's own class are scanned, not those of its
        // superclasses, and only a field whose type is exactly ScheduledExecutorService.
        for (Fragment fragment : countdowns) {
            for (Field field : fragment.getClass().getDeclaredFields()) {
                if (ScheduledExecutorService.class == field.getType()) {
                    ((ScheduledExecutorService) ReflectionHelpers.getField(fragment, field.getName())).shutdownNow();
                }
            }
        }
    }

    /** A new change screen takes the password as the current one. */
    private void assertPayPassword(Activity manager, String password) throws Exception {
        // Getting to the new password step means the server accepted `password` as the current
        // one. The change screen opened for the check is left open.
        Activity change = Start.open(click(manager, R.id.rl_modify_pay_password));
        type(change, R.id.et_old_pay_password, password);
        click(change, R.id.tv_next_step);
        waitFor(() -> View.VISIBLE == change.findViewById(R.id.ll_new_pay_password_step).getVisibility());
    }

    /** Brian opens his wallet, then the red envelope screen of a chat with the user or discussion. */
    private Activity openGive(BingSourceType type, String id) throws Exception {
        // Logs in with the second account (200.00 coins) and builds the give screen's intent
        // directly, without going through a chat.
        Activity wallet = openWallet("brian", "Dock42!go", "200.00");
        return Start.open(GiveRedEnvelopeActivity.newIntent(wallet, new SourceInfo(type, id, "harborpoint")));
    }

    /** Taps the button and types the pay password into the dialog that asks for it. */
    private void pay(Activity activity, int button, String password) {
        // The pay password dialog is the child fragment tagged "inputPayPassword". Setting the
        // whole password on its input is the only step after the button; `idle` runs the work that
        // follows.
        click(activity, button);
        Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        DialogFragment dialog = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("inputPayPassword");
        ((TextView) dialog.getView().findViewById(R.id.v_input_pay)).setText(password);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The sent envelope closes the screen, and a wallet opened again shows the balance. */
    private void assertSent(Activity give, String balance) throws Exception {
        // A new wallet screen is opened from the give screen's context, so the balance is fetched
        // afresh rather than read from an open wallet.
        waitFor(give::isFinishing);
        assertEquals(give.getString(R.string.send_success), ShadowToast.getTextOfLatestToast());
        TextView balanceView = Start.open(MyWalletActivity.getIntent(give)).findViewById(R.id.tv_coin_balance);
        waitFor(() -> balance.equals(balanceView.getText().toString()));
    }

    /**
     * Beside the 500.00 balance, the bonus points show 120.
     */
    @Test
    public void myWalletShowsTheBalance() throws Exception {
        Activity wallet = openWallet("alice", "Harbor#2024", "500.00");
        assertEquals("Balance (coins)", ((TextView) wallet.findViewById(R.id.tv_coin_balance_label)).getText().toString());
        assertEquals("120", ((TextView) wallet.findViewById(R.id.tv_bonus_point_balance)).getText().toString());
    }

    /**
     * The wrong seven-digit code starts no screen, so `click` returns null, and the toast follows.
     * The right code, read from the server again, leads to the forced pay password screen and
     * finishes the binding screen.
     */
    @Test
    public void bindMobileBySmsCode() throws Exception {
        Activity bind = openPayPasswordEntry(openWallet("alice", "Harbor#2024", "500.00"), WalletBindMobileActivity.class);
        assertEquals(bind.getString(R.string.bind_mobile), ((TextView) bind.findViewById(R.id.title_bar_common_title)).getText().toString());
        typeSmsCode(bind, "13900000001");
        type(bind, R.id.et_input_secure_code, "0000000");
        assertEquals(null, click(bind, R.id.title_bar_common_right_text));
        waitFor(() -> "Wrong SMS code".equals(ShadowToast.getTextOfLatestToast()));

        type(bind, R.id.et_input_secure_code, server.smsCodeFor("13900000001"));
        bind.findViewById(R.id.title_bar_common_right_text).performClick();
        Intent next = nextStarted();
        assertEquals(WalletForcedSetPayPasswordActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(bind.isFinishing());
    }

    /**
     * Mismatched entries ("112233" against "112234") only give a toast. Matching ones finish the
     * screen with a success toast. The wallet's entry then leads to the manager, which shows the
     * bound mobile and accepts the new password.
     */
    @Test
    public void setThePayPasswordAfterBindingTheMobile() throws Exception {
        Activity wallet = openWallet("alice", "Harbor#2024", "500.00");
        Activity bind = openPayPasswordEntry(wallet, WalletBindMobileActivity.class);
        typeSmsCode(bind, "13900000001");
        bind.findViewById(R.id.title_bar_common_right_text).performClick();
        Activity set = Start.open(nextStarted());
        assertEquals(set.getString(R.string.set_pay_password), text(set, R.id.title_bar_common_title));
        type(set, R.id.et_input_password, "112233");
        type(set, R.id.et_input_password_again, "112234");
        click(set, R.id.title_bar_common_right_text);
        assertEquals(set.getString(R.string.new_not_equal_confirm), ShadowToast.getTextOfLatestToast());
        type(set, R.id.et_input_password_again, "112233");
        click(set, R.id.title_bar_common_right_text);
        waitFor(set::isFinishing);
        assertEquals(set.getString(R.string.setting_success), ShadowToast.getTextOfLatestToast());

        Activity manager = openPayPasswordEntry(wallet, WalletPayManagerActivity.class);
        assertEquals("13900000001", text(manager, R.id.tv_mobile));
        assertPayPassword(manager, "112233");
    }

    /**
     * A wrong old password gives a toast and keeps the new password step GONE. The right one shows
     * it. After the new password is confirmed the screen finishes, and the manager's next check
     * accepts "135246".
     */
    @Test
    public void changeThePayPassword() throws Exception {
        Activity manager = openPayPasswordEntry(openWallet("brian", "Dock42!go", "200.00"), WalletPayManagerActivity.class);
        Activity change = Start.open(click(manager, R.id.rl_modify_pay_password));
        type(change, R.id.et_old_pay_password, "000000");
        click(change, R.id.tv_next_step);
        waitFor(() -> "Wrong pay password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, change.findViewById(R.id.ll_new_pay_password_step).getVisibility());

        type(change, R.id.et_old_pay_password, "246810");
        click(change, R.id.tv_next_step);
        waitFor(() -> View.VISIBLE == change.findViewById(R.id.ll_new_pay_password_step).getVisibility());
        type(change, R.id.et_new_pay_password, "135246");
        type(change, R.id.et_confirm_pay_password, "135246");
        click(change, R.id.tv_confirm_pay_password);
        waitFor(change::isFinishing);
        assertPayPassword(manager, "135246");
    }

    /**
     * The code is sent to the already bound mobile, and the new password typed twice finishes the
     * screen. The manager then accepts "975310" as the current password.
     */
    @Test
    public void findThePayPasswordBackByTheBoundMobile() throws Exception {
        Activity manager = openPayPasswordEntry(openWallet("brian", "Dock42!go", "200.00"), WalletPayManagerActivity.class);
        assertEquals("13800000002", text(manager, R.id.tv_mobile));
        Activity find = Start.open(click(manager, R.id.rl_find_pay_password));
        assertEquals(find.getString(R.string.find_pay_password), text(find, R.id.title_bar_common_title));
        typeSmsCode(find, "13800000002");
        type(find, R.id.et_input_password, "975310");
        type(find, R.id.et_input_password_again, "975310");
        click(find, R.id.title_bar_common_right_text);
        waitFor(find::isFinishing);
        assertPayPassword(manager, "975310");
    }

    /**
     * The new mobile's SMS code is confirmed with the pay password through `pay`. The screen
     * finishes with a success toast, and the manager then shows "13900000009".
     */
    @Test
    public void changeTheBoundMobileWithThePayPassword() throws Exception {
        Activity wallet = openWallet("brian", "Dock42!go", "200.00");
        Activity manager = openPayPasswordEntry(wallet, WalletPayManagerActivity.class);
        Activity modify = Start.open(click(manager, R.id.rl_modify_mobile));
        assertEquals("13800000002", text(modify, R.id.tv_mobile_original));
        typeSmsCode(modify, "13900000009");
        pay(modify, R.id.title_bar_common_right_text, "246810");
        waitFor(modify::isFinishing);
        assertEquals(modify.getString(R.string.change_mobile_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals("13900000009", text(openPayPasswordEntry(wallet, WalletPayManagerActivity.class), R.id.tv_mobile));
    }

    /**
     * For a single user the count row is GONE. The typed 12.345 shows as 12.34, and that is what
     * is paid: 200.00 − 12.34 = 187.66.
     */
    @Test
    public void giveARedEnvelopeToAUser() throws Exception {
        Activity give = openGive(BingSourceType.USER, "u1003");
        assertEquals(View.GONE, give.findViewById(R.id.rl_input_give_count).getVisibility());
        type(give, R.id.et_input_envelope_money, "12.345");
        assertEquals("12.34", text(give, R.id.tv_give_money));
        pay(give, R.id.tv_give, "246810");
        assertSent(give, "187.66");
    }

    /**
     * The normal type takes an amount for each share. With no count yet the total stays 0.00.
     * After count 2 the amount is typed again, giving 2 × 1.50 = 3.00, so 200.00 − 3.00 = 197.00
     * remains.
     */
    @Test
    public void giveAnEqualRedEnvelopeToAGroup() throws Exception {
        Activity give = openGive(BingSourceType.DISCUSSION, "g5001");
        waitFor(() -> "3 members in this group".equals(text(give, R.id.tv_discussion_member_count)));
        click(give, R.id.tv_normal_red_envelope_type);
        // An amount each before the count makes no total yet.
        type(give, R.id.et_input_envelope_money, "1.5");
        assertEquals("0.00", text(give, R.id.tv_give_money));
        type(give, R.id.et_input_envelope_count, "2");
        type(give, R.id.et_input_envelope_money, "1.50");
        assertEquals("3.00", text(give, R.id.tv_give_money));
        pay(give, R.id.tv_give, "246810");
        assertSent(give, "197.00");
    }

    /**
     * The default type takes the whole sum, as its label shows, so 10 spread over 3 shares totals
     * 10.00 and leaves 190.00.
     */
    @Test
    public void giveALuckyRedEnvelopeToAGroup() throws Exception {
        Activity give = openGive(BingSourceType.DISCUSSION, "g5001");
        assertEquals(give.getString(R.string.give_red_envelope_money_sum), text(give, R.id.tv_label_give_red_envelope_money));
        type(give, R.id.et_input_envelope_count, "3");
        type(give, R.id.et_input_envelope_money, "10");
        assertEquals("10.00", text(give, R.id.tv_give_money));
        pay(give, R.id.tv_give, "246810");
        assertSent(give, "190.00");
    }

    /**
     * 200.01 is over the 200.00 balance, and the toast comes as soon as it is typed. 0.02 over 3
     * shares is under 0.01 each, so the give button shows the warning dialog instead of opening
     * the pay password dialog.
     */
    @Test
    public void moreThanTheBalanceOrLessThanACentEachIsWarned() throws Exception {
        Activity give = openGive(BingSourceType.DISCUSSION, "g5001");
        type(give, R.id.et_input_envelope_count, "3");
        type(give, R.id.et_input_envelope_money, "200.01");
        assertEquals("Not enough coins balance", ShadowToast.getTextOfLatestToast());

        type(give, R.id.et_input_envelope_money, "0.02");
        click(give, R.id.tv_give);
        AlertDialog dialog = waitFor(ShadowAlertDialog::getLatestAlertDialog);
        assertEquals("Each share must be at least 0.01 coins", shadowOf(dialog).getMessage().toString());
        Fragment fragment = ((FragmentActivity) give).getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertEquals(null, fragment.getChildFragmentManager().findFragmentByTag("inputPayPassword"));
    }

    /**
     * The refusal dialog's negative button starts the password screen in FIND_PASSWORD mode, and
     * the give screen stays open behind it.
     */
    @Test
    public void aWrongPayPasswordIsRefusedAndLeadsToFindingItBack() throws Exception {
        Activity give = openGive(BingSourceType.USER, "u1003");
        type(give, R.id.et_input_envelope_money, "5");
        pay(give, R.id.tv_give, "000000");
        AlertDialog dialog = waitFor(ShadowAlertDialog::getLatestAlertDialog);
        assertEquals(give.getString(R.string.input_password_wrong), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent find = shadowOf(give).getNextStartedActivity();
        assertEquals(WalletForcedSetPayPasswordActivity.Mode.FIND_PASSWORD, find.getIntExtra(WalletForcedSetPayPasswordActivity.EXTRA_MODE, -1));
        assertFalse(give.isFinishing());
    }

    /**
     * The server makes an equal envelope from u1002 in g5001 for 2 people. The message is built
     * with the fields the chat passes on and opened over the selected tab, as a chat row would
     * open it. The grab dialog, tagged "grabRedEnvelope", shows 3.00. Its detail screen lists one
     * of two grabbed, with u1001's name first. The wallet opened from there shows 500.00 + 3.00 =
     * 503.00.
     */
    @Test
    public void grabARedEnvelopeAndSeeWhoGotWhat() throws Exception {
        String id = server.giveRedEnvelope("u1002", "Discussion", "g5001", "EQUIVALENT", 600, 2, "246810");
        MainActivity main = openMeTab("alice", "Harbor#2024");
        RedEnvelopeChatMessage message = new RedEnvelopeChatMessage();
        message.mEnvelopeId = id;
        message.from = "u1002";
        message.to = "g5001";
        message.mToType = MessageSource.Discussion;
        message.mRedEnvelopeRule = RedEnvelopeRule.EQUIVALENT;
        // The envelope as the chat gets it; the chat's red envelope row opens it over the screen shown.
        MoneyFormatter.openRedEnvelope(main.selectedFragment, message);
        DialogFragment grabbed = waitFor(() -> (DialogFragment) main.selectedFragment.getChildFragmentManager().findFragmentByTag("grabRedEnvelope"));
        // Runs the dialog's posted work, so that the grabbed amount is bound before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3.00", ((TextView) grabbed.getView().findViewById(R.id.tv_money_info)).getText().toString());

        grabbed.getView().findViewById(R.id.tv_check_detail).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RedEnvelopeDetailActivity.class.getName(), next.getComponent().getClassName());
        Activity detail = Start.open(next);
        waitFor(() -> text(detail, R.id.tv_red_envelope_summary).startsWith("1 of 2 grabbed"));
        assertEquals("Brian Walsh's red envelope", text(detail, R.id.tv_red_envelope_giver));
        assertEquals("Alice Morgan", ((TextView) ((ViewGroup) detail.findViewById(R.id.ll_red_envelope_grabs)).getChildAt(0).findViewById(R.id.tv_grab_name)).getText().toString());
        TextView balance = Start.open(click(detail, R.id.tv_red_envelope_check_wallet)).findViewById(R.id.tv_coin_balance);
        waitFor(() -> "503.00".equals(balance.getText().toString()));
    }
}
