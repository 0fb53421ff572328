package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK's recognition listener: the recognized text comes in parts,
 * isLast marks the final one.
 */
public interface RecognizerListener {

    void onResult(RecognizerResult result, boolean isLast);
}
