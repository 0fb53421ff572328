/*
 * Adapts a dialog component-event listener onto AppUpgradeActivity: every event's DialogAction is
 * forwarded unchanged to onUpgradeEvent, so the reaction to upgrade dialog events stays inside the
 * activity.
 */
package com.selnotro.atwork.modules.aboutatwork.activity;

import com.selnotro.atwork.component.dialog.DialogAction;

final class AppUpgradeStatusListener implements DialogAction.ComponentEventListener {
  private final AppUpgradeActivity activity;

  private AppUpgradeStatusListener(AppUpgradeActivity activity) {
    this.activity = activity;
  }

  public static DialogAction.ComponentEventListener create(AppUpgradeActivity activity) {
    return new AppUpgradeStatusListener(activity);
  }

  @Override
  public void onEvent(DialogAction dialogAction) {
    activity.onUpgradeEvent(dialogAction);
  }
}
