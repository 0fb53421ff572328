/*
 * Plays a video file onto this SurfaceView with MediaPlayer. The surface callback keeps
 * surfaceHolder current and notifies the OnSurfaceReadyListener when the surface is created, which
 * is the cue that play can attach its display. Each play call releases any previous player, builds
 * and prepares a new one synchronously, and on completion releases it before notifying the caller.
 */
package com.selnotro.atwork.modules.chat.component;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MoviePlayerView extends SurfaceView {

    MediaPlayer mediaPlayer;
    private OnSurfaceReadyListener surfaceReadyListener;

    public interface OnSurfaceReadyListener {

        void onSurfaceReady();
    }

    public interface OnPlaybackCompleteListener {

        void onPlaybackComplete();
    }

    private boolean surfaceReady = false;

    private ExecutorService executor;

    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Cleared together with the surface; surfaceCreated or surfaceChanged store a holder
            // again.
            surfaceHolder = null;
            surfaceReady = false;
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surfaceHolder = holder;
            surfaceReady = true;
            if(surfaceReadyListener != null) {
                surfaceReadyListener.onSurfaceReady();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            surfaceHolder = holder;
            surfaceReady = true;
        }
    };
    private SurfaceHolder surfaceHolder;

    public MoviePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        surfaceHolder = getHolder();
        surfaceHolder.addCallback(surfaceCallback);
        // This setting is ignored from API 11 on, where the surface type is set automatically.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        executor = Executors.newSingleThreadExecutor();
    }

    public void setOnSurfaceReadyListener(OnSurfaceReadyListener listener) {
        this.surfaceReadyListener = listener;
    }

    public void play(String filepath, OnPlaybackCompleteListener playbackCompleteListener) {

        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Uses whichever holder the surface callbacks stored last.
        mediaPlayer.setDisplay(surfaceHolder);
        mediaPlayer.setOnCompletionListener(mp -> {
            stop();
            if (playbackCompleteListener != null) {
                playbackCompleteListener.onPlaybackComplete();
            }
        });

        try {
            mediaPlayer.setDataSource(filepath);
            // prepare blocks until the file is ready; an I/O or state error is only logged, and
            // the player stays unprepared.
            mediaPlayer.prepare();


        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
        }
        mediaPlayer.setOnPreparedListener(mp -> mediaPlayer.start());
    }

    final void stop() {
        release();
    }

    /**
     * Does nothing when there is no player. stop can throw IllegalStateException in some player
     * states, so the exception is caught to make sure release still runs and the field is set to
     * null.
     */
    public void release() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
