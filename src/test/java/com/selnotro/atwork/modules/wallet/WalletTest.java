package com.selnotro.atwork.modules.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.Start;
import com.selnotro.atwork.modules.aboutme.MeTestBase;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.modules.wallet.activity.ChangeWalletPayPasswordActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletBindMobileActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletForcedSetPayPasswordActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletPayManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WalletTest extends MeTestBase {

    /** Logs in, opens the wallet from the me tab and waits for the balance the server holds. */
    private Activity openWallet(String username, String password, String balance) throws Exception {
        MainActivity main = openMeTab(username, password);
        Intent intent = clickRow(main, R.id.lv_about_me, main.getString(R.string.wallet));
        shadowOf(app).getNextStartedActivity(); // taken here, so that it is not the pay password entry's
        Activity wallet = Start.open(intent);
        TextView balanceView = wallet.findViewById(R.id.tv_coin_balance);
        waitFor(() -> balance.equals(balanceView.getText().toString()));
        return wallet;
    }

    /** Taps the wallet's pay password entry and opens the screen it leads to, which must be of the type. */
    private Activity openPayPasswordEntry(Activity wallet, Class<? extends Activity> type) throws Exception {
        clickRow(wallet, R.id.rv_wallet_functions, wallet.getString(R.string.pay_password_manager));
        Intent next = nextStarted();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Start.open(next);
    }

    private Intent click(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Sends the SMS code to the mobile on the screen and types the code the stand-in "sent". */
    private void typeSmsCode(Activity activity, String mobile) throws Exception {
        type(activity, R.id.et_input_mobile, mobile);
        click(activity, R.id.tv_send_secure_code);
        String code = waitFor(() -> server.smsCodeFor(mobile));
        waitFor(() -> "30s".equals(((TextView) activity.findViewById(R.id.tv_send_secure_code)).getText().toString()));
        type(activity, R.id.et_input_secure_code, code);
    }

    @Test
    public void myWalletShowsTheBalance() throws Exception {
        Activity wallet = openWallet("alice", "Harbor#2024", "500.00");
        assertEquals("Balance (coins)", ((TextView) wallet.findViewById(R.id.tv_coin_balance_label)).getText().toString());
        assertEquals("120", ((TextView) wallet.findViewById(R.id.tv_bonus_point_balance)).getText().toString());
    }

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
}
