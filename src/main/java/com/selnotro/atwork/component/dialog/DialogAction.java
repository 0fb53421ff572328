package com.selnotro.atwork.component.dialog;

/**
 * A dialog as its buttons' listeners receive it.
 */
public interface DialogAction {

    interface ComponentEventListener {
        void onEvent(DialogAction action);
    }

    interface FailureCallback {
        void onFailure(DialogAction action);
    }
}
