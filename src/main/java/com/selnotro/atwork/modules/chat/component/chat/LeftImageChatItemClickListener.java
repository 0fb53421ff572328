/*
 * Click handler for one LeftImageChatItemView: each click is reported to
 * MobileDispatcher.monitorListener, then passed to the static LeftImageChatItemView.handleClick
 * along with the stored item view.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class LeftImageChatItemClickListener implements View.OnClickListener {
  private final LeftImageChatItemView itemView;

  private LeftImageChatItemClickListener(LeftImageChatItemView itemView) {
    this.itemView = itemView;
  }

  /**
   * Sole factory, since the constructor is private.
   */
  public static View.OnClickListener create(LeftImageChatItemView itemView) {
    return new LeftImageChatItemClickListener(itemView);
  }

  @Override
  public void onClick(View view) {
    List<Object> list = new ArrayList<>();
    list.add(view);
    // The clicked view goes in a one-element list, and reporting runs before handleClick.
    MobileDispatcher.monitorListener(list, "com/selnotro/atwork/modules/chat/component/chat/LeftImageChatItemView$$Lambda$1","onClick","onClick(Landroid/view/View;)V");
    LeftImageChatItemView.handleClick(itemView, view);
  }
}
