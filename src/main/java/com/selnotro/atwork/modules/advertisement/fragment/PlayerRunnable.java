/*
 * Runnable that calls play on the AdvertisementFragment.PlayerTask given to create, between
 * MobileDispatcher thread start and end calls.
 */
package com.selnotro.atwork.modules.advertisement.fragment;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

final class PlayerRunnable implements Runnable {

    /**
     * The same task is played again on every run of this runnable.
     */
    private final AdvertisementFragment.PlayerTask player;

    private PlayerRunnable(AdvertisementFragment.PlayerTask player) {
        this.player = player;
    }

    public static Runnable create(AdvertisementFragment.PlayerTask player) {
        return new PlayerRunnable(player);
    }

    @Override
    public void run() {
        MobileDispatcher.CloudwiseThreadStart();
        player.play();
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }
}
