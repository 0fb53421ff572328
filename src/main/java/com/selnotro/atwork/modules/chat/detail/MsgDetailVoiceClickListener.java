/*
 * Voice-button listener for a MsgContentDetailFragment. A click reports the view with fixed labels
 * to MobileDispatcher.monitorListener, then calls the fragment's ivBtnVoice with that view.
 */
package com.selnotro.atwork.modules.chat.detail;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class MsgDetailVoiceClickListener implements View.OnClickListener{

  private final MsgContentDetailFragment fragment;

  private MsgDetailVoiceClickListener(MsgContentDetailFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Makes a new listener per call, each holding one fragment; the constructor is private.
   */
  public static View.OnClickListener create(MsgContentDetailFragment fragment) {
    return new MsgDetailVoiceClickListener(fragment);
  }

  @Override
  public void onClick(View v) {
    List<Object> list = new ArrayList<>();
    list.add(v);
    // The one-element list carries the clicked view, matching the single View parameter named in
    // the signature label.
    MobileDispatcher.monitorListener(list,
            "com/selnotro/atwork/modules/chat/fragment/MsgContentDetailFragment$$Lambda$3", "onClick",
            "onClick(Landroid/view/View;)V");
    fragment.ivBtnVoice(v);
  }
}
