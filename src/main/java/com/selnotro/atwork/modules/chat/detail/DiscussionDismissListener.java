/*
 * Turns a dialog dismissal into a call to ChatListDialogHandler.access$2000. That call receives
 * the handler, the AlertDialogBuilder and the ChatSession captured in create, plus the
 * DialogInterface being dismissed. All three captured fields are final, so one instance always
 * reports the same dialog and session however often it fires.
 */
package com.selnotro.atwork.modules.chat.detail;

import android.content.DialogInterface;

import com.selnotro.atwork.component.dialog.AlertDialogBuilder;
import com.selnotro.atwork.infrastructure.model.ChatSession;

final class DiscussionDismissListener implements DialogInterface.OnDismissListener {
    private final ChatListDialogHandler owner;
    private final ChatSession target;
    private final AlertDialogBuilder dialog;
    private DiscussionDismissListener(ChatListDialogHandler owner, AlertDialogBuilder dialog, ChatSession target) {
        this.owner = owner;
        this.dialog = dialog;
        this.target = target;
    }

    public static DialogInterface.OnDismissListener create(ChatListDialogHandler owner, AlertDialogBuilder dialog, ChatSession target) {
        return new DiscussionDismissListener(owner, dialog, target);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        ChatListDialogHandler.access$2000(this.owner, this.dialog, this.target, dialogInterface);
    }
}
