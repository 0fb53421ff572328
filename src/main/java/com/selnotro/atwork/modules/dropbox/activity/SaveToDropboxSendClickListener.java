/*
 * Reports a click through MobileDispatcher and then invokes onSendClick on the bound
 * SaveToDropboxActivity with the clicked view.
 */
package com.selnotro.atwork.modules.dropbox.activity;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class SaveToDropboxSendClickListener implements View.OnClickListener {

  /**
   * Fixed at construction, so every click this listener handles goes to this activity's
   * onSendClick.
   */
  private final SaveToDropboxActivity activity;

  private SaveToDropboxSendClickListener(SaveToDropboxActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(SaveToDropboxActivity activity) {
    return new SaveToDropboxSendClickListener(activity);
  }

  @Override
  public void onClick(View view) {

    List<Object> objList=new ArrayList();
    objList.add(view);
    MobileDispatcher.monitorListener(objList,"com/selnotro/atwork/modules/dropbox/activity/SaveToDropboxActivity$$Lambda$2","onClick","onClick(Landroid/view/View;)V");
    // The view passed on is the same one recorded in the report above.
    activity.onSendClick(view);
  }
}
