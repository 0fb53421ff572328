/*
 * Click listener for a ChatFileStatusFragment. Each click reports the view to
 * MobileDispatcher.monitorListener along with fixed class, method and signature labels, then
 * passes the same view to the fragment's tvGetCollectUrl_Click.
 */
package com.selnotro.atwork.modules.chat.detail;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class FileStatusClickListener implements View.OnClickListener{

  private final ChatFileStatusFragment fragment;

  private FileStatusClickListener(ChatFileStatusFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * The constructor is private, so this factory is the only way to get one; each call returns a
   * new listener bound to the given fragment.
   */
  public static View.OnClickListener create(ChatFileStatusFragment fragment) {
    return new FileStatusClickListener(fragment);
  }

  @Override
  public void onClick(View v) {
    List<Object> list = new ArrayList<>();
    list.add(v);
    // The clicked view is the only element of the argument list sent with the labels.
    MobileDispatcher.monitorListener(list,
            "com/selnotro/atwork/modules/chat/fragment/FileStatusFragment$$Lambda$1", "onClick",
            "onClick(Landroid/view/View;)V");
    fragment.tvGetCollectUrl_Click(v);
  }
}
