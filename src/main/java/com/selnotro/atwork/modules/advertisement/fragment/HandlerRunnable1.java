package com.selnotro.atwork.modules.advertisement.fragment;

import android.os.Handler;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

final class HandlerRunnable1 implements Runnable {

    private final Handler handler;

    private HandlerRunnable1(Handler handler) {
        this.handler = handler;
    }

    public static Runnable create(Handler handler) {
        return new HandlerRunnable1(handler);
    }

    @Override
    public void run() {
        // The start and end calls must stay paired around the work so MobileDispatcher brackets
        // exactly this run.
        MobileDispatcher.CloudwiseThreadStart();
        AdvertisementFragment.sendCountDown(handler);
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }
}
