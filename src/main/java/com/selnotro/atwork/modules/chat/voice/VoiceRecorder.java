/*
 * Records voice messages and starts voice playback. Each static play entry point stores a fresh
 * playToken and queues a task on AsyncTask.SERIAL_EXECUTOR. A polling task therefore notices the
 * new token within 300 ms and finishes before the next task starts. Recording uses one static
 * MediaRecorder that each new instance replaces. startRecording arms a timeout thread and a
 * progress timer that samples amplitude and file size, then checks for silence. finishRecording
 * stops the recorder, converts the file, derives the duration and reports through RecordListener.
 */
package com.selnotro.atwork.modules.chat.voice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.AudioMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo;
import com.selnotro.atwork.infrastructure.utils.LogUtils;
import com.selnotro.atwork.infrastructure.utils.audio.AudioConverter;
import com.selnotro.atwork.modules.bing.listener.BingVoicePlayListener;
import com.selnotro.atwork.modules.chat.detail.ChatUpdater;
import com.selnotro.atwork.modules.chat.listener.VoicePlayListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class VoiceRecorder {
    /**
     * Shared by every instance and by the static getAmplitude. Null means no recording is active
     * or it has been stopped, which also makes the timeout thread give up.
     */
    private static MediaRecorder recorder = null;
    public static AudioMessage currentMessage = null;
    /**
     * Set anew on each startRecording; a timeout thread acts only while its own token is still
     * current.
     */
    private static String recordToken;
    /**
     * Replaced by every play call and by stopPlaying. Play tasks compare it with the token they
     * received and stop polling on a mismatch.
     */
    static String playToken;
    // 置位后, 列表播放任务会停止当前播放器并从头重新播放
    static boolean stopRequested = false;
    private RecordListener listener;
    private String recordPath;
    private String convertedPath;
    private String msgId;
    private Handler mHandler = new Handler();

    //while recording, every 100ms return amplitude.
    private List<Double> amplitudes = new ArrayList<>();

    private List<Long> fileSizes = new ArrayList<>();

    private ScheduledFuture progressTimer;

    long startTime;

    long stopTime;

    private static ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(2);


    /**
     * Each instance gets a random message id, from which both the raw and the converted audio
     * paths are derived. It also configures the shared recorder at once, replacing any earlier
     * one.
     */
    public VoiceRecorder() {
        amplitudes.clear();
        fileSizes.clear();
        msgId = UUID.randomUUID().toString();

        String path = VoiceChatMessage.getAudioPath(AtworkApplication.appContext, msgId);
        String mp3Path = VoiceChatMessage.getConvertedAudioPath(AtworkApplication.appContext, msgId);
        prepareRecorder(path, mp3Path);
    }

    private void deleteTempFile() {
        File file = new File(recordPath);
        if (file != null && file.exists()) {
            LogUtils.e("Audio", "temp file delete");
            file.delete();
        }
    }

    public static void stopPlaying() {
        playToken = UUID.randomUUID().toString();
    }

    /**
     * PlayQueuedTask reacts to this flag by restarting its clip from the start and clearing the
     * flag.
     */
    public static void requestReplay() {
        stopRequested = true;
    }

    static void notifyChatChanged() {
        ChatUpdater.onVoicePlayStop();
    }

    static void setCurrentMessage(AudioMessage msg) {
        currentMessage = msg;
        ChatUpdater.onVoicePlayStart();
    }


    /**
     * Called with the player that just played the end sound; the receiver owns that player and
     * releases it.
     */
    interface PlayEndListener {
        void onPlayEnd(MediaPlayer mp);
    }

    @SuppressLint("StaticFieldLeak")
    public static void playFile(final Context context, final String f, final VoicePlayListener callback) {
        // The token is set before queuing, so a task that is still polling stops at its next check
        // and the serial executor can then start this one.
        playToken = UUID.randomUUID().toString();
        PlayFileTask task = new PlayFileTask(f, context, callback);
        task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, playToken);
    }

    @SuppressLint("StaticFieldLeak")
    public static void playMessage(final Context context, final AudioMessage msg, final BingVoicePlayListener bingCallback) {
        playToken = UUID.randomUUID().toString();
        PlayMessageTask task = new PlayMessageTask(context, msg, bingCallback);
        task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, playToken);
    }

    @SuppressLint("StaticFieldLeak")
    public static void playQueued(final Context context, final VoiceChatMessage msg, final boolean inChat, final VoicePlayListener callback) {
        playToken = UUID.randomUUID().toString();
        PlayQueuedTask task = new PlayQueuedTask(context, msg, inChat, callback);
        task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, playToken);
    }

    /**
     * Reuses the clip's player for the bundled end sound. It stops and resets the player, loads
     * the raw resource and closes the descriptor even if loading fails. It then starts playback
     * and registers the completion listener. On IOException only a stack trace is printed and the
     * listener is not called.
     */
    static void playEndSound(Context context, final MediaPlayer curPlayer, final PlayEndListener listener) {
        try {
            final AssetFileDescriptor afd = context.getResources().openRawResourceFd(R.raw.playend);
            if (curPlayer.isPlaying()) {
                curPlayer.stop();
            }
            curPlayer.reset();
            try {
                curPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } finally {
                afd.close();
            }
            curPlayer.prepare();
            curPlayer.start();
            curPlayer.setOnCompletionListener(CompletionAdapter.create(listener));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @NonNull
    static MediaPlayer createPlayer(final String path) {
        MediaPlayer curPlayer = new MediaPlayer();
        int devicedependent = CommonShareInfo.getInstance().isSpeakerMode(AtworkApplication.appContext) ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_VOICE_CALL;
        curPlayer.setAudioStreamType(devicedependent);

        try {
            if (curPlayer.isPlaying()) {
                curPlayer.stop();
            }
            curPlayer.reset();
            curPlayer.setDataSource(Uri.fromFile(new File(path)).getPath());
            curPlayer.prepare();
            curPlayer.start();
        } catch (Exception e) {
            Log.e("error!", e.getMessage(), e);
        }
        return curPlayer;
    }

    /**
     * Returns -1 when no recorder exists or the read fails. Otherwise it returns the peak since
     * the previous call divided by 2700.0, so a silent interval gives 0, which isSilent relies on.
     */
    public static synchronized double getAmplitude() {
        double amplitude = -1;

        if (recorder != null)
            try {
                amplitude = (recorder.getMaxAmplitude()) / 2700.0;
            } catch (Exception ex) {
            }

        return amplitude;
    }

    private void prepareRecorder(String path, String convertedPath) {
        recordPath = path;
        this.convertedPath = convertedPath;

        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setOutputFile(path);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setAudioSamplingRate(8000);
    }



    /**
     * An inner class, so its finishRecording call runs on the enclosing recorder. It keeps the
     * listener passed in at start, so setListener must come before startRecording for timeout to
     * reach it.
     */
    public class PlaybackTimeoutThread extends Thread {

        private RecordListener listener;
        private String token;

        public PlaybackTimeoutThread(RecordListener listener, String token) {
            this.listener = listener;
            this.token = token;
        }

        // 55秒后提示即将超时, 再过5秒自动结束录音
        @Override
        public void run() {

            try {
                Thread.sleep(55 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (recorder == null) return;

            if (!token.equals(recordToken)) return;

            if (listener != null) {
                listener.timeout();
            }

            try {
                Thread.sleep(5 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (recorder == null || !token.equals(recordToken)) return;

            // The same checks run again after the grace period, and finishRecording itself does
            // nothing once recorder is null.
            finishRecording();
        }
    }

    public void startRecording() {

        if (null != recorder) {

            startTime = System.currentTimeMillis();
            try {
                LogUtils.e("Audio", "prepare");
                recorder.prepare();

                LogUtils.e("Audio", "start");
                recorder.start();
            } catch (IOException | RuntimeException exception) {
                // On failure the shared recorder is dropped. The timer and thread below still
                // start, but getAmplitude then returns -1 and the thread exits at its first check.
                if (null != recorder) {
                    recorder.reset();
                    recorder.release();
                    recorder = null;
                }
            }

            recordToken = UUID.randomUUID().toString();
            Thread thread = new PlaybackTimeoutThread(listener, recordToken);
            thread.start();

            try {
                startProgressTimer();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void cancelRecording() {
        deleteTempFile();
        cancelProgressTimer();
        if (null != recorder) {
            try {
                recorder.stop();
                recorder.release();
                recorder = null;
            } catch (Exception e) {
                if (null != recorder) {
                    recorder.release();
                    recorder = null;
                }
            }
        }
    }

    /**
     * Synchronized because the caller and the timeout thread may both call it. The first call sets
     * recorder to null, which makes any later call a no-op.
     */
    public synchronized void finishRecording() {

        if (null != recorder) {
            cancelProgressTimer();

            recorder.setOnErrorListener(null);
            try {
                recorder.stop();
                recorder.release();
                recorder = null;

            } catch (Exception e) {
                if (null != recorder) {
                    recorder.release();
                    recorder = null;
                }

            } finally {
                // Conversion runs in finally, so it happens even if stop threw.
                AudioConverter.convert(recordPath, convertedPath);
            }
            stopTime = System.currentTimeMillis();

            // Whole seconds, truncated. For example, 900 ms gives 0 and counts as too short, while
            // 61500 ms gives 61 and is reported as 60.
            int duration = (int) ((stopTime - startTime) / 1000);

            if (duration < 1) {
                deleteTempFile();
                listener.onRecordTooShort();
            } else {
                if (duration > 60) {
                    duration = 60;
                }
                // If the converted file is judged silent, no listener method is called at all.
                if(!isSilent(convertedPath)){
                    this.listener.onRecordFinished(msgId, duration);
                }
            }
        }
    }

    /**
     * Samples every 100 ms after a 100 ms delay. At the tenth tick elapsedMillis reaches 1000, the
     * silence check runs once and the timer cancels itself, so at most ten samples are kept.
     */
    private void startProgressTimer() {
        if (!scheduler.isShutdown()) {
            progressTimer = scheduler.scheduleAtFixedRate(new Runnable() {
                int elapsedMillis = 0;

                @Override
                public void run() {

                    elapsedMillis += 100;

                    double amplitude = getAmplitude();
                    File file = new File(recordPath);
                    LogUtils.e("record", "record  file size -> " + file.length());
                    amplitudes.add(amplitude);
                    fileSizes.add(file.length());

                    //到1000ms执行 白噪音检测
                    if (1000 <= elapsedMillis) {
                        if(isSilent(recordPath)){
                            listener.onSilence();
                        }
                        cancelProgressTimer();
                    }
                }
            }, 100, 100, TimeUnit.MILLISECONDS);
        }
    }


    /**
     * Silent when the file is missing or empty, or when every sampled amplitude is 0, which
     * includes having no samples. Otherwise the file sizes decide: zero sizes reset the reference,
     * and the next nonzero size becomes the new reference. Any later nonzero size that differs
     * from the reference returns false. For example, sizes 0, 6, 6, 12 return false at 12, while
     * 0, 6, 6 return true.
     */
    private boolean isSilent(String path) {
        File f = new File(path);
        if(!f.exists() || 0L == f.length()){
            return true;
        }
        // check amplitude is 0
        boolean zero = true;
        for (double d : amplitudes) {
            if (0 != d) {
                zero = false;
                break;
            }
        }
        if (zero) return zero;
        //check file size all equal
        long previous = 0;
        for (long l : fileSizes) {
            if(0 == l || 0 == previous){
                previous = l;
                continue;
            }
            if (previous != l) {
                return false;
            }
        }

        return true;
    }

    public void cancelProgressTimer() {
        if (null != progressTimer) {
            progressTimer.cancel(true);
        }
    }

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    public interface RecordListener {
        public void onRecordFinished(String msgId, int duration);

        public void timeout();

        public void onRecordTooShort();

        public void onSilence();
    }

}
