/*
 * Adapts DialogAction.ComponentEventListener to DropboxBaseActivity, forwarding each component
 * event to access$4000 together with the stored activity and AlertDialogBuilder.
 */
package com.selnotro.atwork.modules.dropbox.activity;

import com.selnotro.atwork.component.dialog.AlertDialogBuilder;
import com.selnotro.atwork.component.dialog.DialogAction;

final class DropboxBaseResultCallback implements DialogAction.ComponentEventListener {

  private final DropboxBaseActivity activity;

  /**
   * Despite its name, this field holds the AlertDialogBuilder given to create; here it is only
   * forwarded, never invoked.
   */
  private final AlertDialogBuilder listener;

  private DropboxBaseResultCallback(DropboxBaseActivity activity, AlertDialogBuilder listener) {
    this.activity = activity;
    this.listener = listener;
  }

  public static DialogAction.ComponentEventListener create(DropboxBaseActivity activity,
      AlertDialogBuilder listener) {
    return new DropboxBaseResultCallback(activity, listener);
  }

  @Override
  public void onComponentEvent(DialogAction action) {
    // Nothing here filters by action, so each event reaches access$4000.
    DropboxBaseActivity.access$4000(activity, listener, action);
  }
}
