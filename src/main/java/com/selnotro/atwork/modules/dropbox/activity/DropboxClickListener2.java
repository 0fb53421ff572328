/*
 * Routes a click to DropboxActivity rather than DropboxBaseActivity: after reporting it through
 * MobileDispatcher, onClick passes the activity and the view to DropboxActivity.access$2000.
 */
package com.selnotro.atwork.modules.dropbox.activity;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class DropboxClickListener2 implements View.OnClickListener {

  private final DropboxActivity activity;

  private DropboxClickListener2(DropboxActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(DropboxActivity activity) {
    return new DropboxClickListener2(activity);
  }

  @Override
  public void onClick(View view) {

    List<Object> objList=new ArrayList();
    objList.add(view);
    MobileDispatcher.monitorListener(objList,"com/selnotro/atwork/modules/dropbox/activity/DropboxActivity$$Lambda$2","onClick","onClick(Landroid/view/View;)V");
    // This call goes through DropboxActivity, whereas DropboxBaseClickListener2 calls access$2000
    // through DropboxBaseActivity.
    DropboxActivity.access$2000(activity, view);
  }
}
