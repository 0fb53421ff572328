/*
 * Runnable that calls AdvertisementFragment.sendFinish with its handler, between MobileDispatcher
 * thread start and end calls; apart from that call it matches AdvertisementCountDownRunnable.
 */
package com.selnotro.atwork.modules.advertisement.fragment;

import android.os.Handler;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

final class AdvertisementFinishRunnable implements Runnable {

    /**
     * Set once by create and passed unchanged to sendFinish on every run.
     */
    private final Handler handler;

    private AdvertisementFinishRunnable(Handler handler) {
        this.handler = handler;
    }

    public static Runnable create(Handler handler) {
        return new AdvertisementFinishRunnable(handler);
    }

    @Override
    public void run() {
        MobileDispatcher.CloudwiseThreadStart();
        AdvertisementFragment.sendFinish(handler);
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }
}
