package com.selnotro.atwork.modules.group.listener;

import com.selnotro.atwork.infrastructure.model.ShowListItem;

import java.util.List;

/**
 * A list that shows whether contacts are picked, told when they are picked or dropped elsewhere.
 */
public interface SelectUserListener {

    void onItemSelected(ShowListItem item);

    void onItemDeselected(ShowListItem item);

    void onItemsSelected(List<? extends ShowListItem> items);

    void onItemsDeselected(List<? extends ShowListItem> items);
}
