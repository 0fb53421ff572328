/*
 * Middle step of the member load. It takes the BingModel from queryBing, turns its member list
 * into user ids, and asks MemberSelectSender for those members in the fragment's org code, handing
 * the answer to MemberListCallback.
 */
package com.selnotro.atwork.modules.bing.fragment;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.manager.callback.AsyncCallback;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.UserHandleUtil;
import com.selnotro.atwork.modules.bing.model.BingModel;
import com.selnotro.atwork.modules.bing.model.ContactCommonListMode;
import com.selnotro.atwork.utils.MemberSelectSender;

import java.util.List;

final class SelectedMembersCallback implements AsyncCallback {
    private final ContactCommonListFragment fragment;

    private SelectedMembersCallback(ContactCommonListFragment fragment) {
        this.fragment = fragment;
    }

    public static AsyncCallback create(ContactCommonListFragment fragment) {
        return new SelectedMembersCallback(fragment);
    }

    @Override
    public void onResult(Object obj) {
        BingModel bingModel = (BingModel) obj;
        List<String> userIdList = UserHandleUtil.toUserIdList(bingModel.mMemberList);
        // In SELECT mode, fromUserId joins the list and the login user's id is taken out.
        // List.remove(Object) drops only the first match, so [me, a, me] becomes [a, me]. In any
        // other mode, the ids are exactly those of mMemberList.
        if (ContactCommonListMode.SELECT == this.fragment.mode) {
            userIdList.add(bingModel.fromUserId);
            userIdList.remove(LoginUserInfo.getInstance().getLoginUserId(this.fragment.getActivity()));
        }
        // The application object is passed here, not the fragment's activity.
        MemberSelectSender.queryMembers(AtworkApplication.sApp, userIdList, this.fragment.mOrgCode, MemberListCallback.create(this.fragment));
    }
}
