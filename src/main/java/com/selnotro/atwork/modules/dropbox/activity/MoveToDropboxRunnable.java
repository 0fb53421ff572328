/*
 * Runs MoveToDropboxActivity.access$1900 for the bound activity, bracketed by the MobileDispatcher
 * thread start and end calls.
 */
package com.selnotro.atwork.modules.dropbox.activity;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

final class MoveToDropboxRunnable implements Runnable {

  private final MoveToDropboxActivity activity;

  private MoveToDropboxRunnable(MoveToDropboxActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(MoveToDropboxActivity activity) {
    return new MoveToDropboxRunnable(activity);
  }

  @Override
  public void run() {
MobileDispatcher.CloudwiseThreadStart();
    MoveToDropboxActivity.access$1900(activity);
    // Reached only if access$1900 returns normally; an exception leaves run before this call is
    // made.
    MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable","run");}
}
