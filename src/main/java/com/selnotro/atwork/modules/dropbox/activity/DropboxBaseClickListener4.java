/*
 * Reports a click through MobileDispatcher, then forwards the bound activity and the clicked view
 * to DropboxBaseActivity.access$3200.
 */
package com.selnotro.atwork.modules.dropbox.activity;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class DropboxBaseClickListener4 implements View.OnClickListener {

  private final DropboxBaseActivity activity;

  private DropboxBaseClickListener4(DropboxBaseActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(DropboxBaseActivity activity) {
    return new DropboxBaseClickListener4(activity);
  }

  @Override
  public void onClick(View view) {

    List<Object> objList=new ArrayList();
    objList.add(view);
    MobileDispatcher.monitorListener(objList,"com/selnotro/atwork/modules/dropbox/activity/DropboxBaseActivity$$Lambda$4","onClick","onClick(Landroid/view/View;)V");
    // The activity passed here is the one given to create, not one looked up from the view, and
    // the view is the same one reported just above.
    DropboxBaseActivity.access$3200(activity, view);
  }
}
