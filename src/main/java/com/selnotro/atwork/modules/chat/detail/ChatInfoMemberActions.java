/*
 * Carries out the member grid's add and remove actions for ChatInfoFragment, reading and changing
 * the fragment's fields directly. Adding opens a user picker under request code 1, seeded with the
 * discussion members or, in a one-to-one chat, with the login user and the other party; the
 * fragment's onActivityResult handles the result. Removing first switches the adapter into remove
 * mode, and removeMember then deletes one member on the server and refreshes the fragment.
 */
package com.selnotro.atwork.modules.chat.detail;

import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.discussion.DiscussionApi;
import com.selnotro.atwork.api.sdk.user.UserApi;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.manager.DiscussionManager;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import com.selnotro.atwork.utils.ErrorHandler;
import com.selnotro.atwork.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

class ChatInfoMemberActions implements ChatInfoFragment.MemberActionListener {
    final ChatInfoFragment fragment;

    ChatInfoMemberActions(ChatInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void add() {

        // discussion is null in a one-to-one chat, so the picker is seeded with both parties for
        // creating a new group.
        if (fragment.discussion != null) {

            Intent intent = UserSelectActivity.newIntent(fragment.getActivity(),
                    UserSelectActivity.SelectAction.DISCUSSION, fragment.discussion.getMembers(), ChatInfoFragment.TAG);
            fragment.startActivityForResult(intent, 1);
        } else {


            AtworkApplication.getLoginUser(new UserApi.UserInfoCallback() {

                @Override
                public void onSuccess(@NonNull User user) {
                    List<ShowListItem> userList = new ArrayList<>();
                    userList.add(user);
                    userList.add(fragment.targetUser);
                    Intent intent = UserSelectActivity.newIntent(fragment.getActivity(),
                            UserSelectActivity.SelectAction.DISCUSSION, userList, ChatInfoFragment.TAG);
                    fragment.startActivityForResult(intent, 1);
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    ErrorHandler.handleError(errorCode, errorMsg);
                }
            });
        }
    }

    @Override
    public void remove() {
        // Only switches the grid into remove mode; the member is picked there and passed to
        // removeMember.
        fragment.memberAdapter.enterRemoveMode();
    }

    @Override
    public void removeMember(ShowListItem needRemovedMember) {
        // The owner cannot be removed; a toast explains this and no request is sent.
        if (fragment.discussion.mOwner != null && needRemovedMember.getId().equals(fragment.discussion.mOwner.mUserId)) {
            ToastUtils.showToast(fragment.getResources().getString(R.string.not_allowed_delete_owner));
            return;
        }
        fragment.loadingDialog.show(false);
        DiscussionManager.getInstance().removeMember(fragment.getActivity(), fragment.discussion.mDiscussionId, needRemovedMember, new DiscussionApi.DiscussionCallback() {

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                if (fragment.loadingDialog != null) {
                    fragment.loadingDialog.dismiss();
                }
                ErrorHandler.handleError(ErrorHandler.ErrorType.Group, errorCode, errorMsg);
            }

            @Override
            public void success() {
                // The local discussion and the pending ids change at once. The info redraw and the
                // avatar refresh follow 100 ms later on a new Handler.
                fragment.discussion.removeMember(needRemovedMember);
                fragment.removePendingMember(needRemovedMember);
                new Handler().postDelayed(() -> {
                    fragment.updateDiscussionInfo(fragment.discussion);
                    fragment.refreshAvatar();
                }, 100);
                ToastUtils.showToast(fragment.getResources().getString(R.string.remove_group_member_db_success));
                if (fragment.loadingDialog != null) {
                    fragment.loadingDialog.dismiss();
                }
            }

        });
    }
}
