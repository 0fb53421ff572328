/*
 * Handles a tap on a contact row by its position in displayItems, with the behaviour chosen by the
 * fragment's mode. In SHOW mode it fetches the user through UserManager and opens
 * PersonalInfoActivity. In SELECT mode it toggles the item and keeps selectedItems, the head strip
 * and the search box in step. Any other mode does nothing.
 */
package com.selnotro.atwork.modules.bing.fragment;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.selnotro.atwork.api.sdk.user.UserApi;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.modules.bing.adapter.ContactCommonListAdapter;
import com.selnotro.atwork.modules.bing.model.ContactCommonListMode;
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity;
import com.selnotro.atwork.utils.ErrorHandler;

final class ContactCommonListFragmentPositionCallback implements ContactCommonListAdapter.ContactItemClickListener {
    private final ContactCommonListFragment fragment;

    private ContactCommonListFragmentPositionCallback(ContactCommonListFragment fragment) {
        this.fragment = fragment;
    }

    public static ContactCommonListAdapter.ContactItemClickListener create(ContactCommonListFragment fragment) {
        return new ContactCommonListFragmentPositionCallback(fragment);
    }

    @Override
    public void onItemClick(int i) {
        // The position refers to displayItems, which may hold a search result, so it cannot be
        // used on allItems.
        ShowListItem showListItem = this.fragment.displayItems.get(i);
        if (ContactCommonListMode.SHOW == this.fragment.mode) {
            UserManager.getInstance().queryUser(this.fragment.getContext(), showListItem.getId(), showListItem.getDomainId(), new UserApi.UserInfoCallback() {
                @Override
                public void onSuccess(@NonNull User model) {
                    // The query can answer after the fragment has left its activity; isAdded keeps
                    // the getActivity calls below from running then.
                    if (ContactCommonListFragmentPositionCallback.this.fragment.isAdded()) {
                        Intent personalInfoIntent = PersonalInfoActivity.newIntent(ContactCommonListFragmentPositionCallback.this.fragment.getActivity(), model);
                        ContactCommonListFragmentPositionCallback.this.fragment.getActivity().startActivity(personalInfoIntent);
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    // On failure the error goes to ErrorHandler and nothing is opened.
                    ErrorHandler.handleError(errorCode, errorMsg);
                }
            });
            return;
        }
        if (ContactCommonListMode.SELECT == this.fragment.mode) {
            // The flag is flipped first and selectedItems follows the new state, so isSelect and
            // list membership stay in agreement.
            showListItem.select(!showListItem.isSelect());
            if (showListItem.isSelect()) {
                this.fragment.selectedItems.add(showListItem);
            } else {
                this.fragment.selectedItems.remove(showListItem);
            }
            // While a search is active, a pick ends the search: restoreAllItems shows the full
            // list, then clearing the text fires the watcher's empty branch, which runs
            // restoreAllItems(false) a second time.
            if (!StringUtils.isEmpty(this.fragment.searchHead.getEditTextSearch().getText().toString())) {
                this.fragment.restoreAllItems(showListItem.isSelect());
                this.fragment.searchHead.getEditTextSearch().setText("");
                return;
            }
            // With no search active, only a redraw is needed; the strip moves to its end only when
            // an item was added.
            this.fragment.refreshSelectedHead(showListItem.isSelect());
        }
    }
}
