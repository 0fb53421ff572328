package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK's recognition result: one part of the recognized text.
 */
public class RecognizerResult {

    private final String mText;

    public RecognizerResult(String text) {
        mText = text;
    }

    public String getResultString() {
        return mText;
    }
}
