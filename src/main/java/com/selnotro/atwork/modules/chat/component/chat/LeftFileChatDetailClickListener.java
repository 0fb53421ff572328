/*
 * Click handler for one LeftFileChatDetailView: it reports each click to
 * MobileDispatcher.monitorListener, then delegates to the static
 * LeftFileChatDetailView.handleClick with the stored view and the clicked view.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class LeftFileChatDetailClickListener implements View.OnClickListener {
  private final LeftFileChatDetailView itemView;

  private LeftFileChatDetailClickListener(LeftFileChatDetailView itemView) {
    this.itemView = itemView;
  }

  /**
   * Only way to build one, since the constructor is private.
   */
  public static View.OnClickListener create(LeftFileChatDetailView itemView) {
    return new LeftFileChatDetailClickListener(itemView);
  }

  @Override
  public void onClick(View view) {
    List<Object> list = new ArrayList<>();
    list.add(view);
    // The clicked view is wrapped in a one-element list, and this report runs before handleClick.
    MobileDispatcher.monitorListener(list, "com/selnotro/atwork/modules/chat/component/chat/LeftFileChatDetailView$$Lambda$1","onClick","onClick(Landroid/view/View;)V");
    LeftFileChatDetailView.handleClick(itemView, view);
  }
}
