/*
 * Long-click handler for one LeftMeetingNoticeChatItemView: each long press is reported to
 * MobileDispatcher.monitorListener, then LeftMeetingNoticeChatItemView.handleLongClick produces
 * the boolean returned to Android.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class LeftMeetingNoticeChatItemLongClickListener implements View.OnLongClickListener {
  private final LeftMeetingNoticeChatItemView itemView;

  private LeftMeetingNoticeChatItemLongClickListener(LeftMeetingNoticeChatItemView itemView) {
    this.itemView = itemView;
  }

  /**
   * Sole factory, since the constructor is private.
   */
  public static View.OnLongClickListener create(LeftMeetingNoticeChatItemView itemView) {
    return new LeftMeetingNoticeChatItemLongClickListener(itemView);
  }

  @Override
  public boolean onLongClick(View view) {
    List<Object> list = new ArrayList<>();
    list.add(view);
    MobileDispatcher.monitorListener(list, "com/selnotro/atwork/modules/chat/component/chat/LeftMeetingNoticeChatItemView$$Lambda$2","onLongClick","onLongClick(Landroid/view/View;)Z");
    // Android treats true as a consumed long press; the report above has already run whichever
    // value the handler returns.
    return LeftMeetingNoticeChatItemView.handleLongClick(itemView, view);
  }
}
