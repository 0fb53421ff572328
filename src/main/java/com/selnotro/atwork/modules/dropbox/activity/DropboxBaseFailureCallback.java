/*
 * Adapts DialogAction.FailureCallback to DropboxBaseActivity: onFailure hands the bound activity,
 * the stored AlertDialogBuilder and the failed action to access$4100. Unlike the click listeners,
 * it reports nothing through MobileDispatcher.
 */
package com.selnotro.atwork.modules.dropbox.activity;

import com.selnotro.atwork.component.dialog.AlertDialogBuilder;
import com.selnotro.atwork.component.dialog.DialogAction;

final class DropboxBaseFailureCallback implements DialogAction.FailureCallback {

  private final DropboxBaseActivity activity;

  /**
   * Holds the builder captured at creation, which is passed unchanged to access$4100 on each
   * failure.
   */
  private final AlertDialogBuilder listener;

  private DropboxBaseFailureCallback(DropboxBaseActivity activity, AlertDialogBuilder listener) {
    this.activity = activity;
    this.listener = listener;
  }

  public static DialogAction.FailureCallback create(DropboxBaseActivity activity,
      AlertDialogBuilder listener) {
    return new DropboxBaseFailureCallback(activity, listener);
  }

  @Override
  public void onFailure(DialogAction action) {
    DropboxBaseActivity.access$4100(activity, listener, action);
  }
}
