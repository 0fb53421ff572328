/*
 * Long-click handler for one LeftLinkShareChatItemView: each long press is reported to
 * MobileDispatcher.monitorListener, then LeftLinkShareChatItemView.handleLongClick decides the
 * boolean handed back to Android.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class LeftLinkShareChatItemLongClickListener implements View.OnLongClickListener {
  private final LeftLinkShareChatItemView itemView;

  private LeftLinkShareChatItemLongClickListener(LeftLinkShareChatItemView itemView) {
    this.itemView = itemView;
  }

  /**
   * Only factory, since the constructor is private.
   */
  public static View.OnLongClickListener create(LeftLinkShareChatItemView itemView) {
    return new LeftLinkShareChatItemLongClickListener(itemView);
  }

  @Override
  public boolean onLongClick(View view) {
    List<Object> list = new ArrayList<>();
    list.add(view);
    MobileDispatcher.monitorListener(list, "com/selnotro/atwork/modules/chat/component/chat/LeftLinkShareChatItemView$$Lambda$2","onLongClick","onLongClick(Landroid/view/View;)Z");
    // Returning true marks the long press as consumed for Android, and the report above happens
    // regardless of the result.
    return LeftLinkShareChatItemView.handleLongClick(itemView, view);
  }
}
