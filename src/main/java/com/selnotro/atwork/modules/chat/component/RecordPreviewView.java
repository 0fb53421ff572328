/*
 * Ties the camera to the surface's life: surfaceCreated opens it and starts the preview, and
 * surfaceDestroyed releases everything. init must be called for those callbacks to arrive.
 * setActivity and setOnRecordListener must come before startRecording, which uses both without a
 * null check. startRecording unlocks the camera, sets up a MediaRecorder writing to a new
 * timestamped file and posts stopTask. stopRecording, cancelRecording and release all end the
 * recorder through releaseRecorder. A non-null recorder is the only sign that recording is in
 * progress.
 */
package com.selnotro.atwork.modules.chat.component;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.selnotro.atwork.infrastructure.config.AppSettings;
import com.selnotro.atwork.infrastructure.utils.FileDirUtil;

import java.io.File;
import java.io.IOException;

/**
 * The camera's picture while a micro video is recorded into the user's video folder. Recording
 * stops by itself after AppSettings.ANIMATION_DURATION; one shorter than a second is too short.
 */
public class RecordPreviewView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * In milliseconds; compared with the time since startTime when recording stops.
     */
    private static final long MIN_DURATION = 1000;

    private Activity activity;

    private Camera camera;

    private MediaRecorder recorder;

    private File videoFile;

    private long startTime;

    private RecordListener recordListener;

    /**
     * Bound to the looper of the thread that builds the view, so the auto-stop runs on that
     * thread.
     */
    private final Handler handler = new Handler();

    /**
     * One Runnable instance, so removeCallbacks cancels the same task that postDelayed queued.
     */
    private final Runnable stopTask = this::stopRecording;

    public RecordPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setOnRecordListener(RecordListener listener) {
        this.recordListener = listener;
    }

    public void init() {
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Returns null when the device has no back-facing camera, hence the null check.
            camera = Camera.open();
            if (null != camera) {
                // Rotates the preview 90 degrees for a portrait screen; the recorder gets the same
                // hint below.
                camera.setDisplayOrientation(90);
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            }
        } catch (RuntimeException | IOException e) {
            // A camera that opened but failed later is released and left null, so startRecording
            // tries to open it again.
            if (null != camera) {
                camera.release();
            }
            camera = null;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        release();
    }

    public void startRecording() {
        if (null == camera) {
            // Second chance if surfaceCreated could not open the camera.
            camera = openCamera();
        }
        if (null == camera) {
            // Every failure to get a camera is reported as a denied permission.
            recordListener.onCameraPermissionDenied();
            return;
        }
        // Named after the current time in milliseconds, so each recording gets a new file in the
        // video directory.
        videoFile = new File(FileDirUtil.getInstance().getVideoDir(activity) + System.currentTimeMillis() + ".mp4");
        try {
            // The camera must be unlocked before MediaRecorder.setCamera can use it.
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            // MediaRecorder requires this order: sources, then output format, then encoders and
            // output, then prepare before start.
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // Matches the 90-degree preview so that the saved video plays upright.
            recorder.setOrientationHint(90);
            recorder.setOutputFile(videoFile.getAbsolutePath());
            recorder.setPreviewDisplay(getHolder().getSurface());
            recorder.prepare();
            recorder.start();
        } catch (RuntimeException | IOException e) {
            // Setup failure drops the half-built recorder, so isRecording stays false and no
            // auto-stop is posted.
            releaseRecorder();
            recordListener.onCameraPermissionDenied();
            return;
        }
        // Taken after start succeeds, so the measured length covers only real recording.
        startTime = System.currentTimeMillis();
        handler.postDelayed(stopTask, AppSettings.ANIMATION_DURATION);
        recordListener.onRecordStart();
    }

    public void stopRecording() {
        // No-op without a recorder, so the auto-stop firing after a manual stop, or a second call,
        // does nothing.
        if (null == recorder) {
            return;
        }
        // Cancels the pending auto-stop so that it cannot fire after a manual stop.
        handler.removeCallbacks(stopTask);
        releaseRecorder();
        // E.g. stopping after 700 ms reports too short and after 1500 ms reports finish; in both
        // cases the file stays on disk.
        if (System.currentTimeMillis() - startTime < MIN_DURATION) {
            recordListener.onRecordTooShort();
        } else {
            recordListener.onRecordFinish();
        }
    }

    /**
     * Ends recording without telling the listener.
     */
    public void cancelRecording() {
        handler.removeCallbacks(stopTask);
        releaseRecorder();
    }

    /**
     * Keeps the last file even after recording stops; null before the first startRecording.
     */
    public File getVideoRecordingFile() {
        return videoFile;
    }

    public boolean isRecording() {
        return null != recorder;
    }

    public void release() {
        // The recorder is ended before the camera it uses is released.
        cancelRecording();
        if (null != camera) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private Camera openCamera() {
        try {
            return Camera.open();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void releaseRecorder() {
        if (null != recorder) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // stopped before any frame came: the file holds nothing
            }
            // Released even when stop threw; setting it to null marks recording as over.
            recorder.release();
            recorder = null;
        }
    }

    public interface RecordListener {
        void onRecordStart();

        void onRecordTooShort();

        void onRecordFinish();

        /**
         * Also called when the recorder cannot be set up, not only when camera access is refused.
         */
        void onCameraPermissionDenied();
    }
}
