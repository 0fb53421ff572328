/*
 * Checks the VPN entries of the me tab: the route list and which route is selected, the per-user
 * and per-route account kept in VpnAccountStore, and the switch that logs the VPN in and out.
 * Whether the VPN is on is read from `UserManager.isVpnEnabled`. Each test logs in through
 * MeTestBase and first waits for the tab's VPN rows.
 */
package com.selnotro.atwork.modules.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.widget.ListView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.Start;
import com.selnotro.atwork.infrastructure.store.VpnAccountStore;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.modules.aboutme.MeTestBase;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.modules.vpn.util.VpnManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VpnTest extends MeTestBase {

    /**
     * Rows are later looked up by their label, so the wait makes sure the VPN switch row is in the
     * list before any test uses it.
     */
    private MainActivity openMeTabWithRoutes() throws Exception {
        MainActivity main = openMeTab("alice", "Harbor#2024");
        ListView list = main.findViewById(R.id.lv_about_me);
        // The wallet, my files, the VPN switch and routes, settings, about.
        waitFor(() -> 6 == list.getAdapter().getCount());
        return main;
    }

    @Test
    public void routesAreListedSelectedAndTheirAccountEdited() throws Exception {
        MainActivity main = openMeTabWithRoutes();
        // The row click's started intent is opened as the route screen. It lists 2 routes, with
        // "vpn-hq" selected until "Dock office" is tapped.
        Activity routes = Start.open(clickRow(main, R.id.lv_about_me, main.getString(R.string.config_vpn_setting)));
        assertEquals(2, ((android.support.v7.widget.RecyclerView) routes.findViewById(R.id.rv_vpn_list)).getAdapter().getItemCount());
        assertEquals("vpn-hq", VpnManager.getSelectedVpnId());
        clickRow(routes, R.id.rv_vpn_list, "Dock office");
        assertEquals("vpn-dock", VpnManager.getSelectedVpnId());

        // The settings icon on the "Dock office" row opens its account editor. Saving from the
        // title bar finishes it and stores the user name under u1001 and "vpn-dock".
        row(routes, R.id.rv_vpn_list, "Dock office").findViewById(R.id.iv_vpn_setting).performClick();
        Activity edit = Start.open(shadowOf(routes).getNextStartedActivity());
        type(edit, R.id.modify_vpn_username_edit, "alice.m");
        type(edit, R.id.modify_vpn_password_edit, "Vpn#1");
        edit.findViewById(R.id.title_bar_common_right_text).performClick();
        assertTrue(edit.isFinishing());
        assertEquals("alice.m", VpnAccountStore.getInstance().getAccountInfo(app, "u1001", "vpn-dock").mUsername);
    }

    /**
     * The row is found by the `sxf_vpn` label, and the tap goes to the switch inside it.
     */
    private void clickVpnSwitch(MainActivity main) {
        row(main, R.id.lv_about_me, main.getString(R.string.sxf_vpn)).findViewById(R.id.sc_me_function_vpn).performClick();
    }

    @Test
    public void switchLogsInWithTheRoutesAccountAndOut() throws Exception {
        MainActivity main = openMeTabWithRoutes();
        // No account for the route yet: the client refuses the login and the switch stays off.
        clickVpnSwitch(main);
        // The wait is only for the switch to be shown again; the VPN must still be off.
        waitFor(() -> ((SwitchCompat) row(main, R.id.lv_about_me, main.getString(R.string.sxf_vpn)).findViewById(R.id.sc_me_function_vpn)).isShown());
        assertFalse(UserManager.getInstance().isVpnEnabled(app));

        // The account is saved for "vpn-hq", the route selected by default. The next tap turns the
        // VPN on and checks the switch, and a third tap turns it off.
        VpnAccountStore.getInstance().saveAccountInfo(app, "u1001", "vpn-hq",
                VpnAccountStore.VpnAccountInfo.newInstance().setUsername("alice").setPassword("Vpn#1"));
        clickVpnSwitch(main);
        waitFor(() -> UserManager.getInstance().isVpnEnabled(app));
        waitFor(() -> ((SwitchCompat) row(main, R.id.lv_about_me, main.getString(R.string.sxf_vpn)).findViewById(R.id.sc_me_function_vpn)).isChecked());

        clickVpnSwitch(main);
        waitFor(() -> !UserManager.getInstance().isVpnEnabled(app));
    }

    /**
     * With "vpn-dock" selected and an account saved for it, a tap without the phone state
     * permission shows a dialog with no negative button, and the VPN stays off. Once the
     * permission is granted, the same tap turns it on and a further tap turns it off.
     */
    @Test
    public void sangforRouteWithoutPhoneStatePermissionAsksForARestart() throws Exception {
        MainActivity main = openMeTabWithRoutes();
        VpnManager.setSelectedVpnId("vpn-dock");
        VpnAccountStore.getInstance().saveAccountInfo(app, "u1001", "vpn-dock",
                VpnAccountStore.VpnAccountInfo.newInstance().setUsername("alice").setPassword("Vpn#1"));
        clickVpnSwitch(main);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(dialog.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
        assertFalse(UserManager.getInstance().isVpnEnabled(app));

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        clickVpnSwitch(main);
        waitFor(() -> UserManager.getInstance().isVpnEnabled(app));
        clickVpnSwitch(main);
        waitFor(() -> !UserManager.getInstance().isVpnEnabled(app));
    }
}
