package com.selnotro.atwork.modules.aboutatwork.callbacks;

import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.qrcode.QrcodeApiManager;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.infrastructure.model.user.LoginUser;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage;
import com.selnotro.atwork.manager.OrganizationManager;
import com.selnotro.atwork.modules.aboutatwork.activity.OrgInviteShareActivity;
import com.selnotro.atwork.utils.ToastUtil;

/**
 * Turns a fetched invite URL into a share chat message for the current organization and hands it
 * to the host activity.
 */
class OrgInviteShareMemberCallback implements QrcodeApiManager.OnInviteUrlListener{
    final OrgInviteShareFragment fragment;
    final LoginUser user;

    OrgInviteShareMemberCallback(OrgInviteShareFragment fragment, LoginUser user) {
        this.fragment = fragment;
        this.user = user;
    }

    @Override
    public void onSuccess(String path) {
        // The current org is looked up again when the URL arrives, so the message reflects the org
        // current at that moment.
        OrganizationManager.getInstance().getCurrentOrg(fragment.mActivity, new OrganizationManager.OnCurrentOrgListener() {
            @Override
            public void onCurrentOrg(Organization organization) {
                // The lookup is asynchronous, so the message is built only while the fragment is
                // still attached. The host must be an OrgInviteShareActivity for the cast below.
                if (fragment.isAdded()) {
                    ShareChatMessage message = new ShareChatMessage();
                    message.url = path;
                    // The org logo serves as both the cover and the org avatar.
                    message.coverMediaId = organization.mLogo;
                    message.title = String.format(fragment.getString(R.string.invite_you_to_join), organization.mName);
                    message.summary = user.mName
                            + String.format(fragment.getString(R.string.invite_to_join_org_summary), organization.mName);
                    message.mOrgCode = organization.mOrgCode;
                    message.mOrgOwner = organization.mOwner;
                    message.mOrgAvatar = organization.mLogo;
                    message.mOrgName = organization.mName;
                    message.mOrgDomainId = organization.mDomainId;
                    ((OrgInviteShareActivity) fragment.mActivity).shareMessage(message);
                }
            }
        });
    }


    @Override
    public void onFail(int errorCode, String errorMsg) {
        // A failure only shows a toast. There is no retry and no message is sent.
        ToastUtil.showToast(fragment.getString(R.string.get_org_qr_url_fail));
    }
}
