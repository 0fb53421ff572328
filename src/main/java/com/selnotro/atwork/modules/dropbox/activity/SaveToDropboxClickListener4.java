/*
 * Forwards a click on a view to SaveToDropboxActivity.access$4300 with the bound activity, once
 * the click has been reported through MobileDispatcher.
 */
package com.selnotro.atwork.modules.dropbox.activity;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class SaveToDropboxClickListener4 implements View.OnClickListener {

  private final SaveToDropboxActivity activity;

  private SaveToDropboxClickListener4(SaveToDropboxActivity activity) {
    this.activity = activity;
  }

  /**
   * Returns a new listener on each call; the private constructor makes this the only way to obtain
   * one.
   */
  public static View.OnClickListener create(SaveToDropboxActivity activity) {
    return new SaveToDropboxClickListener4(activity);
  }

  @Override
  public void onClick(View view) {

    List<Object> objList=new ArrayList();
    objList.add(view);
    MobileDispatcher.monitorListener(objList,"com/selnotro/atwork/modules/dropbox/activity/SaveToDropboxActivity$$Lambda$4","onClick","onClick(Landroid/view/View;)V");
    // Any exception from access$4300 propagates to the caller of onClick.
    SaveToDropboxActivity.access$4300(activity, view);
  }
}
