/*
 * Long-click handler for one LeftGifChatItemView: it reports each long press to
 * MobileDispatcher.monitorListener and returns what LeftGifChatItemView.handleLongClick returns
 * for the stored item view.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class LeftGifChatItemLongClickListener implements View.OnLongClickListener {
  private final LeftGifChatItemView itemView;

  private LeftGifChatItemLongClickListener(LeftGifChatItemView itemView) {
    this.itemView = itemView;
  }

  /**
   * Sole factory, since the constructor is private.
   */
  public static View.OnLongClickListener create(LeftGifChatItemView itemView) {
    return new LeftGifChatItemLongClickListener(itemView);
  }

  @Override
  public boolean onLongClick(View view) {
    List<Object> list = new ArrayList<>();
    list.add(view);
    MobileDispatcher.monitorListener(list, "com/selnotro/atwork/modules/chat/component/chat/LeftGifChatItemView$$Lambda$2","onLongClick","onLongClick(Landroid/view/View;)Z");
    // Android reads true as a consumed long press, so this boolean controls whether the press
    // counts as handled.
    return LeftGifChatItemView.handleLongClick(itemView, view);
  }
}
