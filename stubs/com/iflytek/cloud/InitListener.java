package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK's init callback (com.iflytek.cloud, a remote speech service
 * that no registry serves). Told the result code of the engine's start; 0 means it started.
 */
public interface InitListener {

    void onInit(int code);
}
