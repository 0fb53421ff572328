/*
 * Click handler tied to one BasicUserChatItemView: each click is reported to
 * MobileDispatcher.monitorListener, then passed to the static BasicUserChatItemView.handleClick
 * with the stored item view.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class BasicUserChatItemClickListener implements View.OnClickListener {
  private final BasicUserChatItemView itemView;

  private BasicUserChatItemClickListener(BasicUserChatItemView itemView) {
    this.itemView = itemView;
  }

  /**
   * Instances come only from this factory, since the constructor is private.
   */
  public static View.OnClickListener create(BasicUserChatItemView itemView) {
    return new BasicUserChatItemClickListener(itemView);
  }

  @Override
  public void onClick(View view) {
    List<Object> list = new ArrayList<>();
    list.add(view);
    // The clicked view goes in a one-element list, and reporting runs before handleClick, so it
    // has already happened if the handler throws.
    MobileDispatcher.monitorListener(list, "com/selnotro/atwork/modules/chat/component/chat/BasicUserChatItemView$$Lambda$1","onClick","onClick(Landroid/view/View;)V");
    BasicUserChatItemView.handleClick(itemView, view);
  }
}
