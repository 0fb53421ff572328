/*
 * Links popup dismissal to OrgInviteShareActivity: when the share popup closes, the activity hides
 * its dimming overlay, which undoes the VISIBLE state set when the popup was shown.
 */
package com.selnotro.atwork.modules.aboutatwork.activity;

import android.widget.PopupWindow;

final class OrgInviteDismissListener implements PopupWindow.OnDismissListener {
  private final OrgInviteShareActivity activity;

  private OrgInviteDismissListener(OrgInviteShareActivity activity) {
    this.activity = activity;
  }

  public static PopupWindow.OnDismissListener create(OrgInviteShareActivity activity) {
    return new OrgInviteDismissListener(activity);
  }

  @Override
  public void onDismiss() {
    activity.hideTransparentView();
  }
}
