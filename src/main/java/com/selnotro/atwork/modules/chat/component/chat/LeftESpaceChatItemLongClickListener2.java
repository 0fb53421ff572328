/*
 * Secondary long-click handler for one LeftESpaceChatItemView: each long press is reported to
 * MobileDispatcher.monitorListener and then passed to handleSecondLongClick, whose boolean becomes
 * the listener's result.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class LeftESpaceChatItemLongClickListener2 implements View.OnLongClickListener {
  private final LeftESpaceChatItemView itemView;

  private LeftESpaceChatItemLongClickListener2(LeftESpaceChatItemView itemView) {
    this.itemView = itemView;
  }

  /**
   * Sole factory, since the constructor is private.
   */
  public static View.OnLongClickListener create(LeftESpaceChatItemView itemView) {
    return new LeftESpaceChatItemLongClickListener2(itemView);
  }

  @Override
  public boolean onLongClick(View view) {
    List<Object> list = new ArrayList<>();
    list.add(view);
    MobileDispatcher.monitorListener(list, "com/selnotro/atwork/modules/chat/component/chat/LeftESpaceChatItemView$$Lambda$4","onLongClick","onLongClick(Landroid/view/View;)Z");
    // Returning true marks the long press as consumed for Android; the report above has already
    // run either way.
    return LeftESpaceChatItemView.handleSecondLongClick(itemView, view);
  }
}
