/*
 * Primary long-click handler for one LeftESpaceChatItemView: it reports each long press to
 * MobileDispatcher.monitorListener, then returns whatever LeftESpaceChatItemView.handleLongClick
 * returns for the stored item view.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class LeftESpaceChatItemLongClickListener1 implements View.OnLongClickListener {
  private final LeftESpaceChatItemView itemView;

  private LeftESpaceChatItemLongClickListener1(LeftESpaceChatItemView itemView) {
    this.itemView = itemView;
  }

  public static View.OnLongClickListener create(LeftESpaceChatItemView itemView) {
    return new LeftESpaceChatItemLongClickListener1(itemView);
  }

  @Override
  public boolean onLongClick(View view) {
    List<Object> list = new ArrayList<>();
    list.add(view);
    // The report comes first, with the view in a one-element list and the boolean-returning
    // signature string.
    MobileDispatcher.monitorListener(list, "com/selnotro/atwork/modules/chat/component/chat/LeftESpaceChatItemView$$Lambda$2","onLongClick","onLongClick(Landroid/view/View;)Z");
    // Android treats true as the long press being consumed, so this result decides whether the
    // press counts as handled.
    return LeftESpaceChatItemView.handleLongClick(itemView, view);
  }
}
