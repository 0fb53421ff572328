package com.selnotro.atwork.manager.callback;

/**
 * Hands on a result computed elsewhere.
 */
public interface AsyncCallback<T> {

    void onResult(T result);
}
