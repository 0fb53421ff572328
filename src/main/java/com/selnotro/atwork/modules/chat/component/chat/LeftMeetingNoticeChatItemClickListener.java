/*
 * Click handler for one LeftMeetingNoticeChatItemView: each click is reported to
 * MobileDispatcher.monitorListener with the clicked view, then forwarded to the static
 * LeftMeetingNoticeChatItemView.handleClick with the stored item view.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class LeftMeetingNoticeChatItemClickListener implements View.OnClickListener {
  private final LeftMeetingNoticeChatItemView itemView;

  private LeftMeetingNoticeChatItemClickListener(LeftMeetingNoticeChatItemView itemView) {
    this.itemView = itemView;
  }

  /**
   * Sole factory, since the constructor is private.
   */
  public static View.OnClickListener create(LeftMeetingNoticeChatItemView itemView) {
    return new LeftMeetingNoticeChatItemClickListener(itemView);
  }

  @Override
  public void onClick(View view) {
    List<Object> list = new ArrayList<>();
    list.add(view);
    // The view travels in a one-element list, and reporting precedes handleClick, so it has
    // happened even if the handler throws.
    MobileDispatcher.monitorListener(list, "com/selnotro/atwork/modules/chat/component/chat/LeftMeetingNoticeChatItemView$$Lambda$1","onClick","onClick(Landroid/view/View;)V");
    LeftMeetingNoticeChatItemView.handleClick(itemView, view);
  }
}
