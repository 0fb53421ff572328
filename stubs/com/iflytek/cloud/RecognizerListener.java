package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK's recognition listener: the recognized text comes in parts,
 * isLast marks the final one; an error ends the recognition instead.
 */
public interface RecognizerListener {

    void onResult(RecognizerResult result, boolean isLast);

    void onError(SpeechError error);
}
