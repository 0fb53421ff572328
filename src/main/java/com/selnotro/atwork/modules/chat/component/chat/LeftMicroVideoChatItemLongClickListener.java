/*
 * Long-click handler for one LeftMicroVideoChatItemView: each long press is reported to
 * MobileDispatcher.monitorListener, then LeftMicroVideoChatItemView.handleLongClick supplies the
 * boolean returned to Android.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class LeftMicroVideoChatItemLongClickListener implements View.OnLongClickListener {
  private final LeftMicroVideoChatItemView itemView;

  private LeftMicroVideoChatItemLongClickListener(LeftMicroVideoChatItemView itemView) {
    this.itemView = itemView;
  }

  /**
   * Sole factory, since the constructor is private.
   */
  public static View.OnLongClickListener create(LeftMicroVideoChatItemView itemView) {
    return new LeftMicroVideoChatItemLongClickListener(itemView);
  }

  @Override
  public boolean onLongClick(View view) {
    List<Object> list = new ArrayList<>();
    list.add(view);
    // The view goes in a one-element list with the boolean-returning signature string, and the
    // report runs before the handler.
    MobileDispatcher.monitorListener(list, "com/selnotro/atwork/modules/chat/component/chat/LeftMicroVideoChatItemView$$Lambda$1","onLongClick","onLongClick(Landroid/view/View;)Z");
    // True tells Android the long press was consumed.
    return LeftMicroVideoChatItemView.handleLongClick(itemView, view);
  }
}
