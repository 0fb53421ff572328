/*
 * Carries a list of selected files and a LoadingDialog to SaveToDropboxActivity.makeFileMessages,
 * running that call between the MobileDispatcher thread start and end markers.
 */
package com.selnotro.atwork.modules.dropbox.activity;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.component.LoadingDialog;

import java.util.ArrayList;

final class SaveToDropboxLoadRunnable implements Runnable {

  private final SaveToDropboxActivity activity;

  /**
   * This raw ArrayList is stored by reference rather than copied, so any changes the caller makes
   * before run executes are seen by makeFileMessages.
   */
  private final ArrayList selectedFiles;

  private final LoadingDialog helper;

  private SaveToDropboxLoadRunnable(SaveToDropboxActivity activity, ArrayList selectedFiles,
      LoadingDialog helper) {
    this.activity = activity;
    this.selectedFiles = selectedFiles;
    this.helper = helper;
  }

  public static Runnable create(SaveToDropboxActivity activity, ArrayList selectedFiles,
      LoadingDialog helper) {
    return new SaveToDropboxLoadRunnable(activity, selectedFiles, helper);
  }

  @Override
  public void run() {
MobileDispatcher.CloudwiseThreadStart();
    activity.makeFileMessages(selectedFiles, helper);
    // Skipped if makeFileMessages throws, since it does not sit in a finally block.
    MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable","run");}
}
