/*
 * Lists the user's organizations in a dialog and switches the current one on tap. The constructor
 * reads the stored current org code and the organizations, then inflates one row per org. It marks
 * as selected the row whose code equals the current one and gives each row a click listener built
 * from this dialog and that org. Tapping the selected row only closes the dialog. Any other row
 * stores the new code, empties AppDataCache, broadcasts a refresh and loads that org's apps before
 * closing.
 */
package com.selnotro.atwork.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.manager.DropboxStore;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.manager.AppDataCache;
import com.selnotro.atwork.manager.CallbackHolder;
import com.selnotro.atwork.modules.app.util.AppStatistics;

/**
 * The user's orgs, the current one marked; tapping another makes it current and reloads the apps.
 */
public class OrgSwitchDialog extends Dialog {

    private final Activity mActivity;

    public OrgSwitchDialog(Activity activity) {
        super(activity);
        mActivity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_org_switch);
        LinearLayout list = findViewById(R.id.org_switch_list);
        String current = DropboxStore.getInstance().getCurrentOrgCode(activity);
        for (Organization org : CallbackHolder.getInstance().readOrganizations(activity)) {
            TextView row = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_org_switch, list, false);
            row.setText(org.mName);
            // This selected state is what onOrgClick later reads to tell the current org from the
            // others.
            row.setSelected(org.mOrgCode.equals(current));
            row.setOnClickListener(OrgSwitchClickListener.create(this, org));
            list.addView(row);
        }
    }

    void onOrgClick(Organization organization, View view) {
        if (view.isSelected()) {
            dismiss();
            return;
        }
        switchOrg(organization);
    }

    void switchOrg(Organization organization) {
        // The new code is stored and the cache emptied before the refresh broadcast and the load
        // go out. Whatever reacts to them therefore finds the new org and no data cached for the
        // old one.
        DropboxStore.getInstance().setCurrentOrgCode(mActivity, organization.mOrgCode);
        AppDataCache.getInstance().clear();
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent(AppStatistics.ACTION_REFRESH_APP));
        AppStatistics.loadApps(organization.mOrgCode, false);
        dismiss();
    }
}
