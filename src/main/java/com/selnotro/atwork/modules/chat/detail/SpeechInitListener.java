/*
 * A single shared, stateless InitListener. It hands the integer code from onInit to the static
 * MsgContentDetailFragment.onSpeechInit, so it holds no fragment reference.
 */
package com.selnotro.atwork.modules.chat.detail;

import com.iflytek.cloud.InitListener;

final class SpeechInitListener implements InitListener{

  private static final SpeechInitListener instance = new SpeechInitListener();

  private SpeechInitListener() {}

  public static InitListener getInstance() {
    return instance;
  }

  @Override
  public void onInit(int i) {
    MsgContentDetailFragment.onSpeechInit(i);
  }
}
