package com.selnotro.atwork.api.sdk;

/**
 * Outcome of a request that returns an object.
 */
public interface NetWorkCallback {

    void onSuccess(Object result);

    void networkFail(int errorCode, String errorMsg);
}
