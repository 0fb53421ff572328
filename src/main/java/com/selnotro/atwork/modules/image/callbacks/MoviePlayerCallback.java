/*
 * Stateless singleton listener shared by every caller through INSTANCE. It holds no fragment, so
 * it forwards playback completion to the static ImageViewerFragment.onMoviePlaybackComplete.
 */
package com.selnotro.atwork.modules.image.callbacks;

import com.selnotro.atwork.modules.chat.component.MoviePlayerView;

final class MoviePlayerCallback implements MoviePlayerView.OnPlaybackCompleteListener {

    private static final MoviePlayerCallback INSTANCE = new MoviePlayerCallback();


    public static MoviePlayerView.OnPlaybackCompleteListener getInstance() {
        return INSTANCE;
    }

    private MoviePlayerCallback() {}

    @Override
    public void onPlaybackComplete() {
        ImageViewerFragment.onMoviePlaybackComplete();
    }
}
