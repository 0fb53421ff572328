package com.selnotro.atwork.modules.contact.component;

import com.selnotro.atwork.infrastructure.model.TreeItem;

/**
 * A row of the org tree.
 */
public interface TreeItemView {

    /** Shows the item; in select mode with its tick. */
    void bind(TreeItem item, boolean selectMode);
}
