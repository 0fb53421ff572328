/*
 * Secondary click handler for one LeftESpaceChatItemView, separate from the primary one: each
 * click is reported to MobileDispatcher.monitorListener and then routed to handleSecondClick
 * rather than handleClick.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class LeftESpaceChatItemClickListener2 implements View.OnClickListener {
  private final LeftESpaceChatItemView itemView;

  private LeftESpaceChatItemClickListener2(LeftESpaceChatItemView itemView) {
    this.itemView = itemView;
  }

  /**
   * Sole factory, since the constructor is private.
   */
  public static View.OnClickListener create(LeftESpaceChatItemView itemView) {
    return new LeftESpaceChatItemClickListener2(itemView);
  }

  @Override
  public void onClick(View view) {
    List<Object> list = new ArrayList<>();
    list.add(view);
    // The label string differs from the primary listener's, so the two handlers' reports can be
    // told apart; the report precedes handleSecondClick.
    MobileDispatcher.monitorListener(list, "com/selnotro/atwork/modules/chat/component/chat/LeftESpaceChatItemView$$Lambda$5","onClick","onClick(Landroid/view/View;)V");
    LeftESpaceChatItemView.handleSecondClick(itemView, view);
  }
}
