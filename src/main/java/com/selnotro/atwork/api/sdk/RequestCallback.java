package com.selnotro.atwork.api.sdk;

/**
 * Outcome of a request that returns no data.
 */
public interface RequestCallback {

    void onSuccess();

    void onFailure(int errorCode, String errorMsg);
}
