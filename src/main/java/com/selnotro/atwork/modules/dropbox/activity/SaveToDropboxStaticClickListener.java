/*
 * Offers a single shared listener that reports each click through MobileDispatcher and then calls
 * SaveToDropboxActivity.access$4400 with the view alone.
 */
package com.selnotro.atwork.modules.dropbox.activity;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class SaveToDropboxStaticClickListener implements View.OnClickListener {

  /**
   * Built once at class initialisation with no activity reference, so getInstance always returns
   * this same object.
   */
  private static final SaveToDropboxStaticClickListener INSTANCE = new SaveToDropboxStaticClickListener();

  private SaveToDropboxStaticClickListener() {
  }

  public static View.OnClickListener getInstance() {
    return INSTANCE;
  }

  @Override
  public void onClick(View view) {

    List<Object> objList=new ArrayList();
    objList.add(view);
    MobileDispatcher.monitorListener(objList,"com/selnotro/atwork/modules/dropbox/activity/SaveToDropboxActivity$$Lambda$5","onClick","onClick(Landroid/view/View;)V");
    SaveToDropboxActivity.access$4400(view);
  }
}
