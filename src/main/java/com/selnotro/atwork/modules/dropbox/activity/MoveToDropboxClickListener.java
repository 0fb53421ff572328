/*
 * Handles a click for MoveToDropboxActivity by reporting it through MobileDispatcher and then
 * calling the activity's onMoveHereClick with the view directly, not through a static access
 * method.
 */
package com.selnotro.atwork.modules.dropbox.activity;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class MoveToDropboxClickListener implements View.OnClickListener {

  private final MoveToDropboxActivity activity;

  private MoveToDropboxClickListener(MoveToDropboxActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(MoveToDropboxActivity activity) {
    return new MoveToDropboxClickListener(activity);
  }

  @Override
  public void onClick(View view) {

    List<Object> objList=new ArrayList();
    objList.add(view);
    MobileDispatcher.monitorListener(objList,"com/selnotro/atwork/modules/dropbox/activity/MoveToDropboxActivity$$Lambda$2","onClick","onClick(Landroid/view/View;)V");
    // Called on the instance, so onMoveHereClick has to stay visible to this class within the
    // package.
    activity.onMoveHereClick(view);
  }
}
