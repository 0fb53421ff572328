/*
 * Receives the result of the organization invite URL request started from OrgInviteShareFragment.
 * On success it fetches the current organization again and fills a ChatArticle with the invite
 * link, the organization details and a summary naming the inviting user. It then hands the article
 * to the host OrgInviteShareActivity for sharing. On failure it shows a toast.
 */
package com.selnotro.atwork.modules.aboutatwork.callbacks;

import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.qrcode.QrcodeApiManager;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ChatArticle;
import com.selnotro.atwork.manager.CallbackHolder;
import com.selnotro.atwork.modules.aboutatwork.activity.OrgInviteShareActivity;
import com.selnotro.atwork.utils.ToastUtils;

class OrgInviteShareMemberCallback implements QrcodeApiManager.OnInviteUrlListener{
    final OrgInviteShareFragment fragment;
    final User user;

    OrgInviteShareMemberCallback(OrgInviteShareFragment fragment, User user) {
        this.fragment = fragment;
        this.user = user;
    }

    @Override
    public void onSuccess(String path) {
        // The organization is looked up again here, so the article describes whichever
        // organization is current when the URL arrives.
        CallbackHolder.getInstance().getCurrentOrg(fragment.mActivity, new CallbackHolder.OnCurrentOrgListener() {
            @Override
            public void onCurrentOrg(Organization organization) {
                // Fragment strings and the host activity are used only while the fragment is still
                // added; otherwise the result is dropped.
                if (fragment.isAdded()) {
                    ChatArticle message = new ChatArticle();
                    message.url = path;
                    message.coverMediaId = organization.mLogo;
                    // Title and summary come from format strings filled with the organization
                    // name, and the summary is prefixed with the inviting user's name.
                    message.title = String.format(fragment.getString(R.string.invite_you_to_join), organization.mName);
                    message.summary = user.mName
                            + String.format(fragment.getString(R.string.invite_to_join_org_summary), organization.mName);
                    message.mOrgCode = organization.mOrgCode;
                    message.mOrgOwner = organization.mOwner;
                    message.mOrgAvatar = organization.mLogo;
                    message.mOrgName = organization.mName;
                    message.mOrgDomainId = organization.mDomainId;
                    ((OrgInviteShareActivity) fragment.mActivity).shareToChat(message);
                }
            }
        });
    }


    @Override
    public void onFail(int errorCode, String errorMsg) {
        // The same added check keeps getString from running on a fragment that has been detached
        // meanwhile.
        if (fragment.isAdded()) {
            ToastUtils.showToast(fragment.getString(R.string.get_org_qr_url_fail));
        }
    }
}
