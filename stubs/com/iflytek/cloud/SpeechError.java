package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK's recognition error, which ends a recognition. With no
 * service behind the stand-in recognizer, none is raised.
 */
public class SpeechError {
}
