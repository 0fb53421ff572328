/*
 * Opens the details for a clicked entry: the position picks a ShowListItem from the fragment's
 * items, UserManager.queryUser looks the user up by id and domain id, and on success the intent
 * from PersonalInfoActivity.newIntent is started. Failures go to ErrorHandler with code and
 * message.
 */
package com.selnotro.atwork.modules.contact.listeners;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.api.sdk.user.UserApi;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity;
import com.selnotro.atwork.utils.ErrorHandler;

import java.util.ArrayList;
import java.util.List;

final class SyncContactFailedItemClickListener implements AdapterView.OnItemClickListener {

    private final SyncContactFailedFragment fragment;

    private SyncContactFailedItemClickListener(SyncContactFailedFragment fragment) {
        this.fragment = fragment;
    }

    public static AdapterView.OnItemClickListener create(SyncContactFailedFragment fragment) {
        return new SyncContactFailedItemClickListener(fragment);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<Object> mobileArgs = new ArrayList<Object>();
        mobileArgs.add(parent);
        mobileArgs.add(view);
        mobileArgs.add(position);
        mobileArgs.add(id);
        MobileDispatcher.monitorListener(mobileArgs, "com/selnotro/atwork/modules/contact/fragment/SyncContactFailedFragment$$Lambda$2", "onItemClick", "onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");
        // position is used directly as an index into items, the list the fragment handed to its
        // adapter.
        ShowListItem item = fragment.items.get(position);
        UserManager.getInstance().queryUser(fragment.mActivity, item.getId(), item.getDomainId(), new UserApi.UserInfoCallback() {
            @Override
            public void onSuccess(@NonNull User user) {
                // The reply can arrive once the fragment is no longer attached; startActivity on
                // an unattached fragment throws IllegalStateException, so the result is dropped
                // instead.
                if (!fragment.isAdded() || fragment.getActivity() == null) {
                    return;
                }
                fragment.startActivity(PersonalInfoActivity.newIntent(fragment.getActivity(), user));
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // Only the error code and message reach ErrorHandler; nothing on the fragment is
                // touched here.
                ErrorHandler.handleError(errorCode, errorMsg);
            }
        });
    }
}
