package com.selnotro.atwork.modules.image.callbacks;

import com.selnotro.atwork.component.dialog.DialogAction;

/**
 * Sends each dialog component action to ImageEditFragment.onGiveUpConfirmed, along with the
 * fragment given to create. Nothing is reported to the monitor.
 */
final class ImageEditItemCallback implements DialogAction.ComponentEventListener {
  private final ImageEditFragment fragment;

  private ImageEditItemCallback(ImageEditFragment fragment) {
    this.fragment = fragment;
  }

  public static DialogAction.ComponentEventListener create(ImageEditFragment fragment) {
    return new ImageEditItemCallback(fragment);
  }

  @Override
  public void onEvent(DialogAction action) {
    ImageEditFragment.onGiveUpConfirmed(fragment,action);
  }
}
