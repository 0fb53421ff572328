/*
 * Adapts a dialog failure callback onto AppUpgradeActivity: each failure report is passed
 * unchanged to the activity's onUpgradeFailure, so all handling of the failure stays in the
 * activity.
 */
package com.selnotro.atwork.modules.aboutatwork.activity;

import com.selnotro.atwork.component.dialog.DialogAction;

final class AppUpgradeCheckListener implements DialogAction.FailureCallback {
  private final AppUpgradeActivity activity;

  private AppUpgradeCheckListener(AppUpgradeActivity activity) {
    this.activity = activity;
  }

  public static DialogAction.FailureCallback create(AppUpgradeActivity activity) {
    return new AppUpgradeCheckListener(activity);
  }

  @Override
  public void onFailure(DialogAction dialogAction) {
    activity.onUpgradeFailure(dialogAction);
  }
}
