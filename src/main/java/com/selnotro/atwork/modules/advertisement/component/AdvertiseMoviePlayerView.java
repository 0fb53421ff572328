package com.selnotro.atwork.modules.advertisement.component;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * Plays an ad movie, from a local file or a url, once through, and says when it has finished or
 * could not be played.
 */
public class AdvertiseMoviePlayerView extends VideoView {

    public interface PlayerCallback {
        void onMovieFinished();
    }

    public AdvertiseMoviePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void play(String path, PlayerCallback callback) {
        setOnCompletionListener(mp -> callback.onMovieFinished());
        setOnErrorListener((mp, what, extra) -> {
            callback.onMovieFinished();
            return true;
        });
        setVideoURI(Uri.parse(path));
        start();
    }
}
