package com.selnotro.atwork.api.sdk;

/**
 * Outcome of a request that returns an object of a known type.
 */
public interface ObjectRequestCallback<T> {

    void onSuccess(T result);

    void networkFail(int errorCode, String errorMsg);
}
