/*
 * Routes a click to DropboxBaseActivity: onClick reports it through MobileDispatcher, then passes
 * the bound activity and the clicked view to access$3800.
 */
package com.selnotro.atwork.modules.dropbox.activity;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class DropboxBaseClickListener10 implements View.OnClickListener {

  private final DropboxBaseActivity activity;

  private DropboxBaseClickListener10(DropboxBaseActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(DropboxBaseActivity activity) {
    return new DropboxBaseClickListener10(activity);
  }

  @Override
  public void onClick(View view) {

    List<Object> objList=new ArrayList();
    objList.add(view);
    // Reporting comes first, so the record exists before the handler runs; if monitorListener
    // throws, access$3800 is never reached.
    MobileDispatcher.monitorListener(objList,"com/selnotro/atwork/modules/dropbox/activity/DropboxBaseActivity$$Lambda$10","onClick","onClick(Landroid/view/View;)V");
    DropboxBaseActivity.access$3800(activity, view);
  }
}
