/*
 * Adapts a dialog failure callback to a static fragment handler. It keeps the dialog builder it
 * was created with, so the handler receives both that builder and the failing action.
 */
package com.selnotro.atwork.modules.dropbox.listeners;

import com.selnotro.atwork.component.dialog.AlertDialogBuilder;
import com.selnotro.atwork.component.dialog.DialogAction;

final class ComponentCallback implements DialogAction.FailureCallback {
    private final AlertDialogBuilder component;
    private ComponentCallback(AlertDialogBuilder alertDialogBuilder) {
        component = alertDialogBuilder;
    }
    public static DialogAction.FailureCallback create(AlertDialogBuilder alertDialogBuilder) {
        return new ComponentCallback(alertDialogBuilder);
    }

    @Override
    public void onFailure(DialogAction action) {
        SortedByTypeFragment.handleDialogFailure(component, action);
    }
}
