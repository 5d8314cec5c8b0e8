/*
 * Robolectric tests for the live background and live wallpaper features: the settings screens, the
 * manager grids that delete deselected pictures, the stored enable flag and intervals, and the
 * wallpaper engine drawing into a bitmap. Each test seeds the shared Preferences and real PNG
 * files under external storage, drives the screens through the helpers below, then checks stored
 * values, files and visible text. The click, open and confirm helpers all idle the main looper
 * after acting, so posted work has finished before the next assertion. AsyncTask work runs inline,
 * as set before each test.
 */
package com.gartevia.wallpaper.Live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.widget.GridView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gartevia.wallpaper.LiveBackgroundSettingsActivity;
import com.gartevia.wallpaper.LiveWallSettingsActivity;
import com.gartevia.wallpaper.Preferences;
import com.gartevia.wallpaper.WallpapersTest;
import com.isseiaoki.crop.CropFlowTest;
import com.obralix.wallpaper.password.lockscreen.R;
import com.obralix.wallpaper.password.lockscreen.utils.LockUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveTest {
    /**
     * Application context shared by the tests; prefs wraps it, so values seeded here are the ones
     * the activities and the engine read.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final Preferences prefs = new Preferences(context);
    /**
     * Each picture folder is a string resource appended to this path, so test files land where the
     * screens look for them.
     */
    private final String root = Environment.getExternalStorageDirectory().getAbsolutePath();

    @Before
    public void directTasks() {
        // Each AsyncTask runs on the calling thread the moment it is executed, so loading and
        // deleting are done before the looper is idled and the assertions run.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Two background pictures are listed; the manager's button does nothing but show a notice
     * while none is deselected, and after tapping item 0 and confirming, only that picture's entry
     * and file are removed.
     */
    @Test
    public void backgroundManagerRemovesOnlyDeselected() throws Exception {
        String folder = root + context.getString(R.string.cropped_temporary_location_bg);
        String red = picture(folder + "red.png", Color.RED);
        String blue = picture(folder + "blue.png", Color.BLUE);
        prefs.setListLiveBg(red);
        prefs.setListLiveBg(blue);
        Activity settings = Robolectric.setupActivity(LiveBackgroundSettingsActivity.class);
        assertEquals("2 " + context.getString(R.string.bg_count), text(settings, R.id.live_bg_hint));

        // Follows the intent started by the manager button into a new activity built from that
        // same intent.
        Activity manager = open(settings, R.id.live_bg_manager);
        GridView grid = manager.findViewById(R.id.gridView);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(2, grid.getChildCount()); // both pictures shown, above the button
        click(manager, R.id.button);
        assertTrue(CropFlowTest.shows(manager, context.getString(R.string.no_item_deselected)));
        // The notice is the only response: no confirmation dialog was opened.
        assertEquals(null, ShadowDialog.getLatestDialog());

        // Tapping an item marks it deselected; position 0 is red, the first one stored.
        grid.performItemClick(null, 0, 0);
        click(manager, R.id.button);
        confirm();
        assertEquals(Collections.singletonList(blue), prefs.getListLiveBg());
        assertFalse(new File(red).exists());
        assertTrue(new File(blue).exists());
        // The grid is looked up again, so the count is read from whatever grid the manager now
        // shows.
        assertEquals(1, ((GridView) manager.findViewById(R.id.gridView)).getAdapter().getCount());
    }

    /**
     * The wallpaper settings show the count and a stopped state, toggle triple tap, and ask the
     * system chooser for this app's service; its manager deselects position 1 (blue), so red alone
     * survives.
     */
    @Test
    public void wallpaperSettingsAndManager() throws Exception {
        String folder = root + context.getString(R.string.cropped_temporary_location_wall);
        String red = picture(folder + "red.png", Color.RED);
        String blue = picture(folder + "blue.png", Color.BLUE);
        prefs.setListLiveWall(red);
        prefs.setListLiveWall(blue);
        Activity settings = Robolectric.setupActivity(LiveWallSettingsActivity.class);
        assertEquals("2 " + context.getString(R.string.walls_count), text(settings, R.id.total_live_wall_hint));
        assertEquals(context.getString(R.string.live_wall_stopped), text(settings, R.id.live_wall_state_hint));
        // The triple-tap switch starts off, so one click turns it on.
        click(settings, R.id.cv_triple_tap);
        assertTrue(prefs.isTripleTapToJump());

        click(settings, R.id.cv_start_live_wallpaper);
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        // The chooser intent must name LiveWallpaperService, or the system would offer some other
        // wallpaper.
        assertEquals(new ComponentName(context, LiveWallpaperService.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        Activity manager = open(settings, R.id.cv_list_of_wallpapers);
        GridView grid = manager.findViewById(R.id.gridView);
        assertEquals(2, grid.getAdapter().getCount());
        click(manager, R.id.button);
        assertTrue(CropFlowTest.shows(manager, context.getString(R.string.no_item_deselected)));
        grid.performItemClick(null, 1, 1);
        click(manager, R.id.button);
        confirm();
        assertEquals(Collections.singletonList(red), prefs.getListLiveWall());
        assertTrue(new File(red).exists());
        assertFalse(new File(blue).exists());
        // The same grid reference is reused, so its adapter is updated in place after the
        // deletion.
        assertEquals(1, grid.getAdapter().getCount());
    }

    /**
     * Each interval dialog maps a list position to a stored value: background position 2 is 15
     * minutes, wallpaper position 4 is 2 hours, stored in seconds as 7200, and position 0 is 1
     * minute.
     */
    @Test
    public void settingsStoreEnableAndIntervals() {
        Activity background = Robolectric.setupActivity(LiveBackgroundSettingsActivity.class);
        click(background, R.id.layout_start_live_bg);
        assertTrue(LockUtils.getEnableLiveBg(context));
        assertEquals(context.getString(R.string.live_bg_is_enable), text(background, R.id.live_enable_state));
        click(background, R.id.layout_interval_time);
        WallpapersTest.choose(2);
        assertEquals(15, LockUtils.getInterval(context));
        assertEquals("15 " + context.getString(R.string.minutes), text(background, R.id.interval_time_hint));

        Activity wallpaper = Robolectric.setupActivity(LiveWallSettingsActivity.class);
        click(wallpaper, R.id.cv_update_interval);
        WallpapersTest.choose(4);
        assertEquals(2 * 60 * 60, prefs.LWinterval());
        assertEquals("2 " + context.getString(R.string.hours), text(wallpaper, R.id.interval_time_hint));

        // The LiveBackgroundSettings screen reads the same stored interval the newer screen just
        // wrote, so it opens at 15 minutes.
        Activity oldScreen = Robolectric.setupActivity(LiveBackgroundSettings.class);
        assertEquals("15 " + context.getString(R.string.minutes), text(oldScreen, R.id.interval_time_hint));
        click(oldScreen, R.id.layout_interval_time);
        WallpapersTest.choose(0);
        assertEquals(1, LockUtils.getInterval(context));
        assertEquals("1 " + context.getString(R.string.minutes), text(oldScreen, R.id.interval_time_hint));
        // Background was enabled at the start of this test, so this click turns it off.
        click(oldScreen, R.id.layout_start_live_bg);
        assertFalse(LockUtils.getEnableLiveBg(context));
    }

    /**
     * With two pictures and a 60-second interval, the engine first draws red, draws blue when the
     * alarm fires, returns to red after a triple tap, and reschedules on a settings broadcast.
     */
    @Test
    public void engineDrawsNextPictureOnUpdateWallAndTripleTap() throws Exception {
        String folder = root + context.getString(R.string.cropped_temporary_location_wall);
        prefs.setListLiveWall(picture(folder + "red.png", Color.RED));
        prefs.setListLiveWall(picture(folder + "blue.png", Color.BLUE));
        prefs.setLWUpdateInterval(60);
        prefs.setLWtripleTapToJumpActivated(true);
        // The 60x100 bitmap stands as the screen, and the colour at its centre (30, 50) tells
        // which picture was drawn last.
        Bitmap screen = Bitmap.createBitmap(60, 100, Bitmap.Config.ARGB_8888);
        WallpaperService.Engine engine = Robolectric.setupService(LiveWallpaperService.class).onCreateEngine();
        engine.onCreate(holder(screen));
        engine.onSurfaceChanged(holder(screen), PixelFormat.RGBA_8888, 60, 100);
        assertEquals(Color.RED, screen.getPixel(30, 50));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The alarm repeats in milliseconds: 60 seconds stored gives 60000.
        assertEquals(60 * 1000, alarm.interval);
        // Firing the alarm's PendingIntent and idling the looper makes the engine advance to the
        // next picture.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.BLUE, screen.getPixel(30, 50));

        // Three downs 100 ms apart count as one triple tap, which jumps from blue back past the
        // end to red.
        for (int i = 0; i < 3; i++)
            engine.onTouchEvent(MotionEvent.obtain(0, 100 * i, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(Color.RED, screen.getPixel(30, 50));

        prefs.setLWUpdateInterval(3600);
        // The engine takes the new 3600-second interval only after this broadcast, rescheduling at
        // 3600000 ms.
        context.sendBroadcast(new Intent("settingsChanged"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3600 * 1000, alarms.peekNextScheduledAlarm().interval);
    }

    /**
     * Writes a 30x50 PNG of one colour, making parent folders first, and returns the path so it
     * can be stored straight away.
     */
    private static String picture(String path, int color) throws Exception {
        new File(path).getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(30, 50, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return path;
    }

    /**
     * Idling after the click lets posted work such as dialogs and task results finish before the
     * caller checks anything.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The click must have started an activity; that intent is built and set up, so its extras
     * reach the new screen.
     */
    private static Activity open(Activity from, int id) {
        click(from, id);
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(classOf(next), next).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The latest dialog must be a MaterialDialog; pressing its positive button and idling
     * completes the confirmed action.
     */
    private static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The wallpaper's surface, drawing into a bitmap. */
    private static SurfaceHolder holder(final Bitmap screen) {
        // Only lockCanvas and getSurfaceFrame do work: each lock returns a new Canvas over the
        // same bitmap, so every drawing stays in screen and posting needs nothing.
        return new SurfaceHolder() {
            @Override public void addCallback(Callback callback) { }
            @Override public void removeCallback(Callback callback) { }
            @Override public boolean isCreating() { return false; }
            @Override public void setType(int type) { }
            @Override public void setFixedSize(int width, int height) { }
            @Override public void setSizeFromLayout() { }
            @Override public void setFormat(int format) { }
            @Override public void setKeepScreenOn(boolean screenOn) { }
            @Override public Canvas lockCanvas() { return new Canvas(screen); }
            @Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
            @Override public void unlockCanvasAndPost(Canvas canvas) { }
            @Override public Rect getSurfaceFrame() { return new Rect(0, 0, screen.getWidth(), screen.getHeight()); }
            @Override public Surface getSurface() { return null; }
        };
    }
}
