/*
 * Runnable that calls AdvertisementFragment.sendCountDown with the handler given to create,
 * between MobileDispatcher thread start and end calls.
 */
package com.selnotro.atwork.modules.advertisement.fragment;

import android.os.Handler;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

final class AdvertisementCountDownRunnable implements Runnable {

    private final Handler handler;

    private AdvertisementCountDownRunnable(Handler handler) {
        this.handler = handler;
    }

    public static Runnable create(Handler handler) {
        return new AdvertisementCountDownRunnable(handler);
    }

    @Override
    public void run() {
        MobileDispatcher.CloudwiseThreadStart();
        // The end call follows this one, so it is made only after sendCountDown returns.
        AdvertisementFragment.sendCountDown(handler);
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }
}
