/*
 * Adapts DialogAction.ComponentEventListener to one CommonFileStatusView: each onAction passes the
 * dialog action, unchanged, to CommonFileStatusView.access$3400 with the held view. Unlike the
 * click listeners in this package, it makes no MobileDispatcher call first.
 */
package com.selnotro.atwork.modules.bing.fragment;

import com.selnotro.atwork.component.dialog.DialogAction;

final class CommonFileStatusViewResultCallback implements DialogAction.ComponentEventListener {
    private final CommonFileStatusView statusView;

    private CommonFileStatusViewResultCallback(CommonFileStatusView statusView) {
        this.statusView = statusView;
    }

    public static DialogAction.ComponentEventListener create(CommonFileStatusView statusView) {
        return new CommonFileStatusViewResultCallback(statusView);
    }

    @Override // com.selnotro.atwork.component.dialog.DialogAction.ComponentEventListener
    public void onAction(DialogAction dialogAction) {
        CommonFileStatusView.access$3400(this.statusView, dialogAction);
    }
}
