/*
 * Click handler for one LeftLinkShareChatItemView: it reports each click to
 * MobileDispatcher.monitorListener, then delegates to the static
 * LeftLinkShareChatItemView.handleClick with the stored item view and the clicked view.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class LeftLinkShareChatItemClickListener implements View.OnClickListener {
  private final LeftLinkShareChatItemView itemView;

  private LeftLinkShareChatItemClickListener(LeftLinkShareChatItemView itemView) {
    this.itemView = itemView;
  }

  /**
   * Only way to build an instance, since the constructor is private.
   */
  public static View.OnClickListener create(LeftLinkShareChatItemView itemView) {
    return new LeftLinkShareChatItemClickListener(itemView);
  }

  @Override
  public void onClick(View view) {
    List<Object> list = new ArrayList<>();
    list.add(view);
    // The clicked view goes in a one-element list, and this report runs before handleClick.
    MobileDispatcher.monitorListener(list, "com/selnotro/atwork/modules/chat/component/chat/LeftLinkShareChatItemView$$Lambda$1","onClick","onClick(Landroid/view/View;)V");
    LeftLinkShareChatItemView.handleClick(itemView, view);
  }
}
