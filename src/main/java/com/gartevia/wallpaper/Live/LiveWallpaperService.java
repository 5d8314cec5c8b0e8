/*
 * Runs a wallpaper engine that draws one picture of the live pool at a time, stepping through the
 * pool with a per-engine counter. A repeating elapsed-realtime alarm fires a broadcast at
 * AlarmReceiver, and the engine's own receiver handles "updateWall" by advancing and redrawing and
 * "settingsChanged" by rescheduling with the stored interval. Drawing happens only while the
 * engine holds a surface. The pool is reread from Preferences on each draw, so pool edits show
 * from the next picture on. The service cancels the alarm when it is destroyed.
 */
package com.gartevia.wallpaper.Live;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.gartevia.wallpaper.Preferences;
import com.gartevia.wallpaper.WallpaperUtils;
import com.isseiaoki.simplecropview.util.Utils;

import java.io.File;
import java.util.ArrayList;

/**
 * The live wallpaper: shows the pictures of the live wallpaper pool in turn. AlarmReceiver's
 * "updateWall" broadcast moves to the next picture every LWinterval() seconds; the alarm is set
 * again on "settingsChanged". With triple tap to jump on, three quick taps move on too.
 */
public class LiveWallpaperService extends WallpaperService {
    /**
     * Longest gap in milliseconds between two taps that still counts toward a triple tap.
     */
    private static final long TRIPLE_TAP_TIMEOUT = 600;

    @Override
    public Engine onCreateEngine() {
        return new LiveEngine();
    }

    @Override
    public void onDestroy() {
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).cancel(alarmIntent());
        super.onDestroy();
    }

    /**
     * The request code and intent are the same each time, so scheduling and cancelling refer to
     * one alarm, and a new setRepeating replaces the old one.
     */
    private PendingIntent alarmIntent() {
        return PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    void scheduleUpdates() {
        // The interval is stored in seconds: 60 gives 60000 ms. The first firing comes one
        // interval from now, not at once.
        long interval = new Preferences(this).LWinterval() * 1000L;
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).setRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + interval, interval, alarmIntent());
    }

    class LiveEngine extends Engine {
        private SurfaceHolder holder;
        /**
         * index grows on each step and is reduced modulo the pool size in load, so a pool that has
         * shrunk still maps to one of its pictures.
         */
        private int index;
        private int taps;
        private long lastTap;

        private final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("settingsChanged".equals(intent.getAction()))
                    scheduleUpdates();
                else
                    showNext();
            }
        };

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            setTouchEventsEnabled(true);
            IntentFilter filter = new IntentFilter("updateWall");
            filter.addAction("settingsChanged");
            // From Android 13 on, a receiver registered at runtime must declare whether it is
            // exported; this one is registered as not exported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            else
                registerReceiver(receiver, filter);
            // Each new engine reschedules, and through the shared PendingIntent this replaces any
            // alarm an earlier engine set.
            scheduleUpdates();
        }

        @Override
        public void onDestroy() {
            unregisterReceiver(receiver);
            super.onDestroy();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            this.holder = holder;
            draw();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            // Cleared so that draw does nothing once the surface is gone.
            this.holder = null;
            super.onSurfaceDestroyed(holder);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // A hidden engine does not redraw. A broadcast while hidden still advances index, and
            // the current picture is drawn on becoming visible.
            if (visible)
                draw();
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            if (event.getAction() != MotionEvent.ACTION_DOWN)
                return;
            long now = event.getEventTime();
            // Taps at 0, 400 and 900 ms count 1, 2 and 3, since each gap is at most 600. A gap
            // over 600 restarts the count at 1.
            taps = now - lastTap <= TRIPLE_TAP_TIMEOUT ? taps + 1 : 1;
            lastTap = now;
            if (taps == 3) {
                // The count resets even when the setting is off, so a fourth quick tap starts a
                // new count instead of reaching 4.
                taps = 0;
                if (new Preferences(LiveWallpaperService.this).isTripleTapToJump())
                    showNext();
            }
        }

        void showNext() {
            index++;
            draw();
        }

        /** Draws the current picture of the pool, scaled to fill the surface. */
        void draw() {
            if (holder == null)
                return;
            Canvas canvas = holder.lockCanvas();
            // lockCanvas can return null when the surface is not ready, and then there is nothing
            // to unlock.
            if (canvas == null)
                return;
            try {
                // Decoding at the surface's longer side keeps enough pixels for the fill scaling
                // below.
                Bitmap bitmap = load(Math.max(canvas.getWidth(), canvas.getHeight()));
                canvas.drawColor(Color.BLACK);
                if (bitmap != null) {
                    // The larger ratio makes the picture cover the whole surface, with the
                    // overflow cropped evenly. For example, a 1000x500 bitmap on a 1080x1920
                    // surface scales by max(1.08, 3.84) = 3.84 to 3840x1920, giving left = -1380
                    // and top = 0.
                    float scale = Math.max((float) canvas.getWidth() / bitmap.getWidth(),
                            (float) canvas.getHeight() / bitmap.getHeight());
                    int w = Math.round(bitmap.getWidth() * scale);
                    int h = Math.round(bitmap.getHeight() * scale);
                    int left = (canvas.getWidth() - w) / 2;
                    int top = (canvas.getHeight() - h) / 2;
                    canvas.drawBitmap(bitmap, null, new Rect(left, top, left + w, top + h), null);
                }
            } finally {
                // Posting in finally hands the canvas back even if decoding or drawing throws.
                holder.unlockCanvasAndPost(canvas);
            }
        }

        /** The current picture of the pool, decoded at about the given size; null if none. */
        private Bitmap load(int size) {
            ArrayList<String> pool = new Preferences(LiveWallpaperService.this).getListLiveWall();
            if (pool.isEmpty())
                return null;
            // With index 7 and 3 pictures, 7 % 3 = 1 picks the second one.
            String path = pool.get(index % pool.size());
            try {
                if (WallpaperUtils.isNumeric(path))
                    return BitmapFactory.decodeResource(getResources(), Integer.parseInt(path));
                return Utils.decodeSampledBitmapFromUri(LiveWallpaperService.this, Uri.fromFile(new File(path)), size);
            } catch (Exception e) {
                Log.e("LiveWallpaperService", "cannot load " + path, e);
                return null;
            }
        }
    }
}
