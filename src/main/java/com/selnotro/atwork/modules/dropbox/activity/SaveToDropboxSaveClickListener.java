/*
 * Handles a click for SaveToDropboxActivity by reporting it through MobileDispatcher and then
 * calling the activity's onSaveClick with the view.
 */
package com.selnotro.atwork.modules.dropbox.activity;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class SaveToDropboxSaveClickListener implements View.OnClickListener {

  private final SaveToDropboxActivity activity;

  private SaveToDropboxSaveClickListener(SaveToDropboxActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(SaveToDropboxActivity activity) {
    return new SaveToDropboxSaveClickListener(activity);
  }

  @Override
  public void onClick(View view) {

    List<Object> objList=new ArrayList();
    objList.add(view);
    MobileDispatcher.monitorListener(objList,"com/selnotro/atwork/modules/dropbox/activity/SaveToDropboxActivity$$Lambda$1","onClick","onClick(Landroid/view/View;)V");
    // Called on the instance rather than through a static access method, so onSaveClick has to
    // stay visible within this package.
    activity.onSaveClick(view);
  }
}
