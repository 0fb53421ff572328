package com.selnotro.atwork.infrastructure.utils.download;

import android.os.Handler;
import android.os.Looper;

import com.selnotro.atwork.infrastructure.support.ThreadPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads files over HTTP and hands on downloaded packages.
 */
public class FileDownloader {

    private static final FileDownloader sInstance = new FileDownloader();

    public static FileDownloader getInstance() {
        return sInstance;
    }

    /**
     * The file to read for a path: the path itself (this build keeps files unencrypted, so
     * decrypt has nothing to do).
     */
    public String getLocalPath(String path, boolean decrypt) {
        return path;
    }

    /**
     * Hands the package file on to the listener when it is there; a missing one is skipped.
     */
    public void prepareApk(String path, boolean deleteAfter, OnApkReadyListener listener) {
        File file = new File(path);
        if (file.isFile()) {
            listener.onApkReady(file.getPath());
            if (deleteAfter) {
                file.delete();
            }
        }
    }

    /**
     * Downloads url into file off the main thread; progress (0-100) and the end come on the main
     * thread.
     */
    public void download(String url, File file, DownloadListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        ThreadPool.getExecutor().execute(() -> {
            File part = new File(file.getPath() + ".part");
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                int code = connection.getResponseCode();
                if (200 != code) {
                    connection.disconnect();
                    throw new IOException("HTTP " + code);
                }
                long total = connection.getContentLengthLong();
                long done = 0;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        done += n;
                        if (0 < total) {
                            double progress = done * 100.0 / total;
                            main.post(() -> listener.onProgress(progress));
                        }
                    }
                }
                if (!part.renameTo(file)) {
                    throw new IOException("cannot keep " + file);
                }
                main.post(listener::onSuccess);
            } catch (IOException e) {
                part.delete();
                main.post(() -> listener.onError(e.toString()));
            }
        });
    }

    public interface OnApkReadyListener {
        void onApkReady(String filePath);
    }

    public interface DownloadListener {
        void onProgress(double progress);

        void onSuccess();

        void onError(String message);
    }
}
