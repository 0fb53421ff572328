package com.selnotro.atwork.modules.main.helper;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.selnotro.atwork.component.OrgSwitchDialog;
import com.selnotro.atwork.manager.CallbackHolder;

/**
 * Opens what the main screen's tabs share, such as the org switcher.
 */
public class MainNavigator {

    public static void showOrgSwitcher(Activity activity, Fragment fragment) {
        new OrgSwitchDialog(activity).show();
    }

    /** The title bar's switcher shows when the user has more than one org to switch to. */
    public static void refreshOrgSwitcher(Activity activity, ImageView switcher) {
        switcher.setVisibility(1 < CallbackHolder.getInstance().readOrganizations(activity).size() ? View.VISIBLE : View.GONE);
    }
}
