// Replacement for the unavailable download manager library (not served): one HTTP download into a
// file on a background thread, reporting progress (percent) and errors to its listeners.
package com.luugiathuy.apps.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader implements Runnable {
    public static final int DOWNLOADING = 0;
    public static final int COMPLETED = 2;
    public static final int ERROR = 4;

    private final URL url;
    private final File file;
    private volatile int state = DOWNLOADING;
    private volatile long size = -1;
    private volatile long downloaded;
    private volatile OnDownloadListener downloadListener;
    private volatile OnErrorListener errorListener;

    public interface OnDownloadListener {
        void onProgress(int progress);
    }

    public interface OnErrorListener {
        void onError(String url, String errorMessage);
    }

    Downloader(URL url, File file) {
        this.url = url;
        this.file = file;
    }

    public void setOnDownloadListener(OnDownloadListener listener) {
        this.downloadListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        this.errorListener = listener;
    }

    public int getState() {
        return state;
    }

    /** Percent done, 0 to 100. */
    public float getProgress() {
        return size > 0 ? 100f * downloaded / size : 0;
    }

    /** Starts again after an error. */
    public void resume() {
        if (state == ERROR) {
            start();
        }
    }

    /**
     * Posted to the main thread, so the caller sets its listeners before the first report, and
     * then run on a thread of its own.
     */
    void start() {
        state = DOWNLOADING;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new Thread(Downloader.this, "download " + file.getName()).start();
            }
        });
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            if (url == null) {
                throw new IllegalArgumentException("Invalid URL");
            }
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IllegalStateException("HTTP " + code);
            }
            size = connection.getContentLength();
            downloaded = 0;
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int lastReported = -1;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    downloaded += read;
                    int percent = (int) getProgress();
                    if (percent != lastReported && percent < 100) {
                        lastReported = percent;
                        reportProgress(percent);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            size = downloaded;
            state = COMPLETED;
            reportProgress(100);
        } catch (Exception e) {
            state = ERROR;
            OnErrorListener listener = errorListener;
            if (listener != null) {
                listener.onError(String.valueOf(url), String.valueOf(e.getMessage()));
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void reportProgress(int percent) {
        OnDownloadListener listener = downloadListener;
        if (listener != null) {
            listener.onProgress(percent);
        }
    }
}
