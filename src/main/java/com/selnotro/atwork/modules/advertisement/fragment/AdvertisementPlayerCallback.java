package com.selnotro.atwork.modules.advertisement.fragment;

import com.selnotro.atwork.modules.advertisement.component.AdvertiseMoviePlayerView;

final class AdvertisementPlayerCallback implements AdvertiseMoviePlayerView.PlayerCallback {

    /**
     * One shared instance that holds no fragment, so a finished movie always goes to the static
     * FinishHandler.finishMovie.
     */
    private static final AdvertisementPlayerCallback INSTANCE = new AdvertisementPlayerCallback();

    private AdvertisementPlayerCallback() {
    }

    public static AdvertiseMoviePlayerView.PlayerCallback getInstance() {
        return INSTANCE;
    }

    @Override
    public void onMovieFinished() {
        AdvertisementFragment.FinishHandler.finishMovie();
    }
}
