/*
 * Click listener that ChatListGuideDialogFragment attaches to its root view. A tap first reports
 * the view to MobileDispatcher.monitorListener with fixed labels, then dismisses the dialog
 * fragment.
 */
package com.selnotro.atwork.modules.chat.detail;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class GuidePageDismissListener implements View.OnClickListener{

  private final ChatListGuideDialogFragment fragment;

  private GuidePageDismissListener(ChatListGuideDialogFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Each call makes a new listener holding the given fragment; the constructor is private.
   */
  public static View.OnClickListener create(ChatListGuideDialogFragment fragment) {
    return new GuidePageDismissListener(fragment);
  }

  @Override
  public void onClick(View v) {
    List<Object> list = new ArrayList<>();
    list.add(v);
    MobileDispatcher.monitorListener(list,
            "com/selnotro/atwork/modules/chat/fragment/GuidePageDialogFragment$$Lambda$1", "onClick",
            "onClick(Landroid/view/View;)V");
    // Dismissing happens after the report, so the click is recorded even though the dialog then
    // closes.
    fragment.dismiss();
  }
}
