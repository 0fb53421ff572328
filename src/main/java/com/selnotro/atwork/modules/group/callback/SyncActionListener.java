package com.selnotro.atwork.modules.group.callback;

import com.selnotro.atwork.infrastructure.model.ShowListItem;

/**
 * Told when a contact is picked or dropped in the head of picked contacts.
 */
public interface SyncActionListener {

    void onSelectionChanged(ShowListItem item);
}
