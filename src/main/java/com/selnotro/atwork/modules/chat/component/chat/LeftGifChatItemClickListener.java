/*
 * Click handler for one LeftGifChatItemView: each click is reported to
 * MobileDispatcher.monitorListener, then forwarded to the static LeftGifChatItemView.handleClick
 * with the stored item view.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class LeftGifChatItemClickListener implements View.OnClickListener {
  private final LeftGifChatItemView itemView;

  private LeftGifChatItemClickListener(LeftGifChatItemView itemView) {
    this.itemView = itemView;
  }

  /**
   * Sole factory, since the constructor is private.
   */
  public static View.OnClickListener create(LeftGifChatItemView itemView) {
    return new LeftGifChatItemClickListener(itemView);
  }

  @Override
  public void onClick(View view) {
    List<Object> list = new ArrayList<>();
    list.add(view);
    // The clicked view goes in a one-element list, and reporting precedes handleClick.
    MobileDispatcher.monitorListener(list, "com/selnotro/atwork/modules/chat/component/chat/LeftGifChatItemView$$Lambda$1","onClick","onClick(Landroid/view/View;)V");
    LeftGifChatItemView.handleClick(itemView, view);
  }
}
