/*
 * Pop-up item listener that calls EmployeeTreeFragment.onDialogItemClick with the bound fragment,
 * the BottomPopDialog captured at creation and the tapped item's tag. The handler thus receives
 * the exact dialog instance that showed the item.
 */
package com.selnotro.atwork.modules.contact.listeners;

import com.selnotro.atwork.component.BottomPopDialog;

final class EmployeeStringCallback implements BottomPopDialog.OnPopItemListener {
    private final EmployeeTreeFragment fragment;

    private final BottomPopDialog dialog;

    private EmployeeStringCallback(final EmployeeTreeFragment fragment, final BottomPopDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    public static BottomPopDialog.OnPopItemListener create(final EmployeeTreeFragment fragment, final BottomPopDialog dialog) {
        return new EmployeeStringCallback(fragment, dialog);
    }

    @Override
    public void onItemClick(final String tag) {
        EmployeeTreeFragment.onDialogItemClick(this.fragment, this.dialog, tag);
    }
}
