/*
 * Lets the confirm action of the mode-2 back-key dialog in GestureCodeInputFragment call its
 * logout. The DialogAction passed in is ignored.
 */
package com.selnotro.atwork.modules.gesturecode.ui;

import com.selnotro.atwork.component.dialog.DialogAction;

final class LogoutConfirmListener implements DialogAction.ComponentEventListener {
    private final GestureCodeInputFragment fragment;

    private LogoutConfirmListener(GestureCodeInputFragment fragment) {
        this.fragment = fragment;
    }

    public static DialogAction.ComponentEventListener create(GestureCodeInputFragment fragment) {
        return new LogoutConfirmListener(fragment);
    }

    @Override
    public void onEvent(DialogAction action) {
        fragment.logout();
    }
}
