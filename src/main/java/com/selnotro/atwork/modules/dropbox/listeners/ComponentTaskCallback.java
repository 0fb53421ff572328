/*
 * Carries a fragment, a list and a Dropbox, all captured at creation. When the dialog fires its
 * event, the fragment's completion handler receives them together with the action.
 */
package com.selnotro.atwork.modules.dropbox.listeners;

import com.selnotro.atwork.component.dialog.DialogAction;
import com.selnotro.atwork.infrastructure.model.Dropbox;

import java.util.List;

final class ComponentTaskCallback implements DialogAction.ComponentEventListener {
    private final SortedByTypeFragment owner;
    /**
     * The caller's list reference is kept, not copied, so the handler sees any changes made to
     * that list before the event fires.
     */
    private final List list;
    private final Dropbox dropbox;
    private ComponentTaskCallback(SortedByTypeFragment fragment, List arrayList, Dropbox dropbox1) {
        owner = fragment;
        list = arrayList;
        dropbox = dropbox1;
    }
    public static DialogAction.ComponentEventListener create(SortedByTypeFragment sortedByTypeFragment, List arrayList, Dropbox dropbox) {
        return new ComponentTaskCallback(sortedByTypeFragment, arrayList, dropbox);
    }

    @Override
    public void onEvent(DialogAction action) {
        owner.handleDialogComplete(list, dropbox, action);
    }
}
