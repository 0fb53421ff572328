/*
 * Favourite-button listener for a MsgContentDetailFragment. A click sends the view and fixed
 * labels to MobileDispatcher.monitorListener, then calls the fragment's ivFavorite with that view.
 */
package com.selnotro.atwork.modules.chat.detail;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class MsgDetailClickListener5 implements View.OnClickListener{

  private final MsgContentDetailFragment fragment;

  private MsgDetailClickListener5(MsgContentDetailFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Builds a fresh listener bound to the given fragment; the constructor is private, so this is
   * the only way to make one.
   */
  public static View.OnClickListener create(MsgContentDetailFragment fragment) {
    return new MsgDetailClickListener5(fragment);
  }

  @Override
  public void onClick(View v) {
    List<Object> list = new ArrayList<>();
    list.add(v);
    // The view travels as the only element of the argument list, alongside the class, method and
    // signature labels.
    MobileDispatcher.monitorListener(list,
            "com/selnotro/atwork/modules/chat/fragment/MsgContentDetailFragment$$Lambda$5", "onClick",
            "onClick(Landroid/view/View;)V");
    fragment.ivFavorite(v);
  }
}
