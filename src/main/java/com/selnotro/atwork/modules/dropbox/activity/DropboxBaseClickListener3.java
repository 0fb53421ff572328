/*
 * Passes clicks on to DropboxBaseActivity.access$2900 together with the bound activity, after
 * first reporting each click through MobileDispatcher.
 */
package com.selnotro.atwork.modules.dropbox.activity;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class DropboxBaseClickListener3 implements View.OnClickListener {

  /**
   * Final and set once in the private constructor, so every click on this listener goes to the
   * same activity instance.
   */
  private final DropboxBaseActivity activity;

  private DropboxBaseClickListener3(DropboxBaseActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(DropboxBaseActivity activity) {
    return new DropboxBaseClickListener3(activity);
  }

  @Override
  public void onClick(View view) {

    List<Object> objList=new ArrayList();
    objList.add(view);
    MobileDispatcher.monitorListener(objList,"com/selnotro/atwork/modules/dropbox/activity/DropboxBaseActivity$$Lambda$3","onClick","onClick(Landroid/view/View;)V");
    DropboxBaseActivity.access$2900(activity, view);
  }
}
