/*
 * Primary click handler for one LeftESpaceChatItemView: it reports each click to
 * MobileDispatcher.monitorListener, then forwards it to LeftESpaceChatItemView.handleClick along
 * with the stored item view.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class LeftESpaceChatItemClickListener1 implements View.OnClickListener {
  private final LeftESpaceChatItemView itemView;

  private LeftESpaceChatItemClickListener1(LeftESpaceChatItemView itemView) {
    this.itemView = itemView;
  }

  /**
   * Only way to build an instance, since the constructor is private.
   */
  public static View.OnClickListener create(LeftESpaceChatItemView itemView) {
    return new LeftESpaceChatItemClickListener1(itemView);
  }

  @Override
  public void onClick(View view) {
    List<Object> list = new ArrayList<>();
    list.add(view);
    // The report runs first, with the view wrapped in a one-element list, so it happens whatever
    // handleClick then does.
    MobileDispatcher.monitorListener(list, "com/selnotro/atwork/modules/chat/component/chat/LeftESpaceChatItemView$$Lambda$3","onClick","onClick(Landroid/view/View;)V");
    LeftESpaceChatItemView.handleClick(itemView, view);
  }
}
