/*
 * Reports a click through MobileDispatcher and then forwards the bound SaveToDropboxActivity and
 * the clicked view to SaveToDropboxActivity.access$4200.
 */
package com.selnotro.atwork.modules.dropbox.activity;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class SaveToDropboxClickListener3 implements View.OnClickListener {

  /**
   * Holds the activity given to create for the listener's lifetime and passes it to access$4200 on
   * every click.
   */
  private final SaveToDropboxActivity activity;

  private SaveToDropboxClickListener3(SaveToDropboxActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(SaveToDropboxActivity activity) {
    return new SaveToDropboxClickListener3(activity);
  }

  @Override
  public void onClick(View view) {

    List<Object> objList=new ArrayList();
    objList.add(view);
    // Passes a one-element list holding the view, plus the class path, the method name and the JVM
    // descriptor of onClick.
    MobileDispatcher.monitorListener(objList,"com/selnotro/atwork/modules/dropbox/activity/SaveToDropboxActivity$$Lambda$3","onClick","onClick(Landroid/view/View;)V");
    SaveToDropboxActivity.access$4200(activity, view);
  }
}
