package com.selnotro.atwork.modules.image.callbacks;

import cn.jarlen.photoedit.operate.MultiInputTextView;
import cn.jarlen.photoedit.operate.TextObject;

/**
 * Each TextObject passed to a goes to ImageEditFragment.showEditTextDialog, along with the fragment
 * given to create.
 */
final class ImageEditTextCallback implements MultiInputTextView.a_2 {
  private final ImageEditFragment fragment;

  private ImageEditTextCallback(ImageEditFragment fragment) {
    this.fragment = fragment;
  }

  public static MultiInputTextView.a_2 create(ImageEditFragment fragment) {
    return new ImageEditTextCallback(fragment);
  }

  @Override
  public void a(TextObject textObject) {
    ImageEditFragment.showEditTextDialog(fragment,textObject);
  }
}
