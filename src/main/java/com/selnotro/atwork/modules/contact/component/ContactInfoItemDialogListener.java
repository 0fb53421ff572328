/*
 * Dialog event listener that forwards each DialogAction, together with the fragment and text
 * captured by create, to ContactInfoItemView.onDialogClick. Unlike the click listeners in this
 * package, it makes no MobileDispatcher report before forwarding.
 */
package com.selnotro.atwork.modules.contact.component;

import com.selnotro.atwork.component.dialog.DialogAction;
import com.selnotro.atwork.support.BaseFragment;

final class ContactInfoItemDialogListener implements DialogAction.ComponentEventListener {
    private final BaseFragment support;
    private final String text;

    private ContactInfoItemDialogListener(BaseFragment support, String text) {
        this.support = support;
        this.text = text;
    }

    public static DialogAction.ComponentEventListener create(BaseFragment support, String text) {
        return new ContactInfoItemDialogListener(support, text);
    }

    @Override
    public void onEvent(DialogAction dialogAction) {
        ContactInfoItemView.onDialogClick(support, text, dialogAction);
    }
}
