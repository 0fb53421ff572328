/*
 * Adapts StringResultCallback to MsgContentDetailFragment. Every string passed to onResult goes
 * unchanged to the fragment's onSpeechResult, so the fragment does not need to implement the
 * interface. create builds a new adapter for each call.
 */
package com.selnotro.atwork.modules.chat.detail;

import com.selnotro.atwork.modules.chat.voice.listener.StringResultCallback;

final class MsgStringCallback implements StringResultCallback{

  private final MsgContentDetailFragment fragment;

  private MsgStringCallback(MsgContentDetailFragment fragment) {
    this.fragment = fragment;
  }

  public static StringResultCallback create(MsgContentDetailFragment fragment) {
    return new MsgStringCallback(fragment);
  }

  @Override
  public void onResult(String result) {
    fragment.onSpeechResult(result);
  }
}
