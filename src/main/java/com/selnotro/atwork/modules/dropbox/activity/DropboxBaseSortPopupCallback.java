/*
 * Connects a SortedFileTypePopup to DropboxBaseActivity: when an item is chosen, onItemSelected
 * passes the activity, the popup, the item's title and its index to access$3100.
 */
package com.selnotro.atwork.modules.dropbox.activity;

import com.selnotro.atwork.component.popview.PopUpView;
import com.selnotro.atwork.modules.dropbox.component.SortedFileTypePopup;

final class DropboxBaseSortPopupCallback implements PopUpView.PopUpItemListener {

  private final DropboxBaseActivity activity;

  private final SortedFileTypePopup popup;

  private DropboxBaseSortPopupCallback(DropboxBaseActivity activity, SortedFileTypePopup popup) {
    this.activity = activity;
    this.popup = popup;
  }

  public static PopUpView.PopUpItemListener create(DropboxBaseActivity activity,
      SortedFileTypePopup popup) {
    return new DropboxBaseSortPopupCallback(activity, popup);
  }

  @Override
  public void onItemSelected(String title, int index) {
    // The title and index are forwarded as received, with no range check on the index here.
    DropboxBaseActivity.access$3100(activity, popup, title, index);
  }
}
