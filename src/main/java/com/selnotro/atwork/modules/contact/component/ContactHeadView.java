package com.selnotro.atwork.modules.contact.component;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.organization.responseModel.OrgApplyingCheckResponseJson;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.modules.contact.activity.EmployeeTreeActivity;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import com.selnotro.atwork.utils.ImageCacheHelper;
import com.selnotro.atwork.utils.ToastUtils;

/**
 * An entry at the top of the contact list: an icon and a title, standing for a screen, an org of
 * the user or an org he has applied to join.
 */
public class ContactHeadView extends LinearLayout {

    private ImageView mIconView;

    private TextView mTitleView;

    private TextView mInfoView;

    private Organization mOrg;

    /** Whether the org is one the user has applied to and not yet joined. */
    private boolean mApplying;

    private ContactHeadView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.component_contact_head, this);
        mIconView = findViewById(R.id.contact_head_icon);
        mTitleView = findViewById(R.id.contact_head_title);
        mInfoView = findViewById(R.id.contact_head_info);
    }

    public static ContactHeadView createIconHead(Context context, int icon, String title) {
        ContactHeadView headView = new ContactHeadView(context);
        headView.mIconView.setImageResource(icon);
        headView.mTitleView.setText(title);
        return headView;
    }

    public static ContactHeadView createOrgHead(Activity activity, UserSelectActivity.SelectMode selectMode, Organization org) {
        ContactHeadView headView = new ContactHeadView(activity);
        headView.bindOrg(org);
        headView.setOnClickListener(ContactHeadViewClickListener.create(headView, org));
        return headView;
    }

    public static ContactHeadView createApplyingHead(Activity activity, OrgApplyingCheckResponseJson.ApplyingOrg applyingOrg) {
        ContactHeadView headView = new ContactHeadView(activity);
        Organization org = new Organization();
        org.mOrgCode = applyingOrg.orgCode;
        org.mName = applyingOrg.name;
        org.mLogo = applyingOrg.logo;
        headView.mApplying = true;
        headView.bindOrg(org);
        headView.mInfoView.setText(R.string.org_applying);
        headView.mInfoView.setVisibility(VISIBLE);
        headView.setOnClickListener(ContactHeadViewClickListener.create(headView, org));
        return headView;
    }

    private void bindOrg(Organization org) {
        mOrg = org;
        mTitleView.setText(org.mName);
        mIconView.setImageResource(R.mipmap.icon_org_default);
        if (!TextUtils.isEmpty(org.mLogo)) {
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .showImageOnFail(R.mipmap.icon_org_default).build();
            ImageCacheHelper.displayImage(org.mLogo, mIconView, options, null);
        }
    }

    /** The org the head stands for, or null for a screen's entry. */
    public Organization getOrg() {
        return mOrg;
    }

    /** Draws the head again in the app's current theme colours. */
    public void refreshTheme() {
        mTitleView.setTextColor(getResources().getColor(R.color.common_item_black));
    }

    /** An org opens its tree; an application tells that it waits for approval. */
    static void onHeadClick(ContactHeadView headView, Organization organization, View view) {
        if (headView.mApplying) {
            ToastUtils.showToast(R.string.org_applying);
        } else {
            view.getContext().startActivity(EmployeeTreeActivity.newIntent(view.getContext(), organization));
        }
    }
}
