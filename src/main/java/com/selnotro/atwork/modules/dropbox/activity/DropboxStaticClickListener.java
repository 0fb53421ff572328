/*
 * Provides one shared, stateless click listener whose onClick reports the click through
 * MobileDispatcher and then calls DropboxBaseActivity.access$1900 with only the view.
 */
package com.selnotro.atwork.modules.dropbox.activity;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class DropboxStaticClickListener implements View.OnClickListener {

  /**
   * Created when the class is initialised and holding no activity, so the same instance can be set
   * on any number of views at once.
   */
  private static final DropboxStaticClickListener INSTANCE = new DropboxStaticClickListener();

  private DropboxStaticClickListener() {
  }

  public static View.OnClickListener getInstance() {
    return INSTANCE;
  }

  @Override
  public void onClick(View view) {

    List<Object> objList=new ArrayList();
    objList.add(view);
    MobileDispatcher.monitorListener(objList,"com/selnotro/atwork/modules/dropbox/activity/DropboxBaseActivity$$Lambda$1","onClick","onClick(Landroid/view/View;)V");
    DropboxBaseActivity.access$1900(view);
  }
}
