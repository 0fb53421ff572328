/*
 * Reports each click's view to MobileDispatcher.monitorListener, then hands the fragment given to
 * create and the view to ImageEditFragment.handleClick4.
 */
package com.selnotro.atwork.modules.image.callbacks;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class ImageEditClickListener4 implements View.OnClickListener {
  /**
   * Set once by create; every click is handled against this same fragment.
   */
  private final ImageEditFragment fragment;

  private ImageEditClickListener4(ImageEditFragment fragment) {
    this.fragment = fragment;
  }

  public static View.OnClickListener create(ImageEditFragment fragment) {
    return new ImageEditClickListener4(fragment);
  }

  @Override
  public void onClick(View view) {
    // Report the click to the monitoring agent before handling it
    final List<Object> _args = new ArrayList<>();
    _args.add(view);
    // The labels are constants, so every click from this listener is reported under the same
    // names.
    MobileDispatcher.monitorListener(_args, "com/selnotro/atwork/modules/image/fragment/ImageEditFragment$$Lambda$4", "onClick", "onClick(Landroid/view/View;)V");
    ImageEditFragment.handleClick4(fragment,view);
  }
}
