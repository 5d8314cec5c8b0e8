/*
 * Exercises the lock from the user's side. setUp enables the lock and starts LockScreenService;
 * screenOff sends the screen-off broadcast, takes the service that broadcast started, checks its
 * class, and creates and starts it. overlay picks the last view added to the window manager and
 * lays it out at 480 by 800, so touches and drawing have real sizes. Tests press PIN buttons, draw
 * on the pattern grid, move the slide pager or change phone and battery state. They then assert on
 * stopSelf, removed windows, animations, pixels and the drawable resources shown.
 */
package com.obralix.wallpaper.password.lockscreen.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.base.DataManager;
import com.gartevia.wallpaper.Preferences;
import com.obralix.wallpaper.password.lockscreen.LockPatternView;
import com.obralix.wallpaper.password.lockscreen.R;
import com.obralix.wallpaper.password.lockscreen.utils.LockUtils;

import net.tools.wallpaper.lockscreen.listener.LockScreenService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

/** The lock as the user meets it: screen off, the chosen lock over everything, and unlocking. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenServiceTest {
    /**
     * Ordered by digit, so DIGITS[c - '0'] gives the button for a character: '7' maps to
     * seven_btn.
     */
    private static final int[] DIGITS = {R.id.zero_btn, R.id.one_btn, R.id.two_btn, R.id.three_btn,
            R.id.four_btn, R.id.five_btn, R.id.six_btn, R.id.seven_btn, R.id.eight_btn, R.id.nine_btn};

    private Application app;
    /**
     * The listener service, created and started before each test and destroyed after it.
     */
    private ServiceController<LockScreenService> listener;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        LockUtils.setEnableLock(app, true);
        // Flags 0 and start id 1. The listener has to be running before a test sends the
        // screen-off broadcast.
        listener = Robolectric.buildService(LockScreenService.class, new Intent()).create().startCommand(0, 1);
    }

    @After
    public void tearDown() {
        // Destroying the listener ends what it set up, so nothing carries into the next test.
        listener.destroy();
    }

    /** Turns the screen off with the lock listener running and starts the lock it asks for. */
    private <T extends Service> ServiceController<T> screenOff(Class<T> expected) {
        // Idling delivers the broadcast, and the service it started is then taken from the
        // application's queue.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        // The lock service is built from the intent the listener sent, so it sees the same extras.
        ServiceController<T> lock = Robolectric.buildService(expected, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return lock;
    }

    private List<View> windows() {
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // The shadow window manager lists the views added as windows, in the order they were
        // added.
        return wm.getViews();
    }

    private View overlay() {
        List<View> views = windows();
        // The newest window is taken as the lock. The test lays it out itself at 480 by 800, so
        // its views have sizes for touch coordinates and for drawing.
        View lock = views.get(views.size() - 1);
        lock.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lock.layout(0, 0, 480, 800);
        return lock;
    }

    private static void type(View lock, String pin) {
        for (char c : pin.toCharArray()) {
            // Each character is pressed as its digit button; performClick runs the listener at
            // once, so no idle is needed between digits.
            lock.findViewById(DIGITS[c - '0']).performClick();
        }
    }

    /** Draws through the cells (row * 3 + column) and lifts the finger unless told to hold. */
    private static void draw(LockPatternView grid, boolean lift, int... cells) {
        // x and y stay declared outside the loop, so the lift happens at the last cell.
        float x = 0, y = 0;
        for (int i = 0; i < cells.length; i++) {
            x = (cells[i] % 3 + 0.5f) * grid.getWidth() / 3f;
            y = (cells[i] / 3 + 0.5f) * grid.getHeight() / 3f;
            grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // When lift is false the gesture stays in progress, which touchedCellColour uses to
        // photograph a cell mid-drawing.
        if (lift) grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void pinLock_wrongPinShakesAndStays_rightPinRemovesIt() {
        LockUtils.setLockType(app, LockUtils.LOCK_TYPE_ENUM.NUMBER);
        LockUtils.setPasswordNumber(app, "2580");
        ServiceController<LockPinService> lock = screenOff(LockPinService.class);
        View pad = overlay().findViewById(R.id.pin_container);
        assertNotNull(pad);

        type(pad, "1111");
        assertFalse(shadowOf(lock.get()).isStoppedBySelf());
        // An animation on the pad's first child shows the wrong entry was reacted to.
        assertNotNull(((android.view.ViewGroup) pad).getChildAt(0).getAnimation());

        type(pad, "2580");
        assertTrue(shadowOf(lock.get()).isStoppedBySelf());
        lock.destroy();
        assertFalse(windows().contains(pad.getRootView()));
    }

    @Test
    public void patternLock_otherPatternStays_storedPatternRemovesIt() {
        LockUtils.setLockType(app, LockUtils.LOCK_TYPE_ENUM.PATTERN);
        LockUtils.setPasswordPattern(app, "0124");
        ServiceController<LockPatternService> lock = screenOff(LockPatternService.class);
        LockPatternView grid = overlay().findViewById(R.id.pattern_view);

        draw(grid, true, 0, 3, 6, 7);
        assertFalse(shadowOf(lock.get()).isStoppedBySelf());
        assertTrue(grid.getPattern().isEmpty());
        assertNotNull(grid.getAnimation());

        draw(grid, true, 0, 1, 2, 4);
        assertTrue(shadowOf(lock.get()).isStoppedBySelf());
    }

    @Test
    public void slideLock_swipingToTheEmptyPageStopsIt() {
        LockUtils.setLockType(app, LockUtils.LOCK_TYPE_ENUM.SLIDE);
        ServiceController<LockSlideService> lock = screenOff(LockSlideService.class);
        ViewPager pager = overlay().findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());
        assertFalse(shadowOf(lock.get()).isStoppedBySelf());

        pager.setCurrentItem(0);
        assertTrue(shadowOf(lock.get()).isStoppedBySelf());
    }

    @Test
    public void lockOff_screenOffShowsNothing() {
        LockUtils.setEnableLock(app, false);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void settingsToggles_keepLockOnCallAndHidePatternLine() {
        LockUtils.setLockType(app, LockUtils.LOCK_TYPE_ENUM.PATTERN);
        LockUtils.setPasswordPattern(app, "0124");
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

        // By default a ringing call takes the lock away.
        screenOff(LockPatternService.class);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(LockPatternService.class.getName(), lastStopped());

        DataManager settings = DataManager.getInstance(app);
        settings.setKeepLockedOnIncomingCall(true);
        // Going back to idle first makes the next ringing a fresh change of call state.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        // Null means no pattern lock was stopped since the last drain.
        assertNull(lastStopped());

        // The first cell of a pattern being drawn shows in colour, unless the line is invisible.
        assertTrue(touchedCellColour() != 0xFFFFFFFF);
        settings.setInvisiblePatternLine(true);
        assertEquals(0xFFFFFFFF, touchedCellColour());
    }

    /** The lock services a ringing call stopped since the last look, the pattern lock first. */
    private String lastStopped() {
        // Drains the whole stopped-service queue and returns the pattern service's class name if
        // it was among them, or null.
        String pattern = null;
        for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; ) {
            if (i.getComponent().getClassName().equals(LockPatternService.class.getName())) {
                pattern = i.getComponent().getClassName();
            }
        }
        return pattern;
    }

    private int touchedCellColour() {
        // A fresh pattern service is created without a start command; overlay then takes the last
        // window added.
        ServiceController<LockPatternService> lock =
                Robolectric.buildService(LockPatternService.class, new Intent()).create();
        LockPatternView grid = overlay().findViewById(R.id.pattern_view);
        draw(grid, false, 0);
        Bitmap shot = Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888);
        grid.draw(new Canvas(shot));
        lock.destroy();
        // Cell width is w / 3, so cell 0's centre lies at w / 6 and h / 6; with the 480 by 800
        // layout, a square grid of 480 reads pixel (80, 80).
        return shot.getPixel(grid.getWidth() / 6, grid.getHeight() / 6);
    }

    @Test
    public void statusBar_showsBatteryFromBroadcastAndSignal() {
        LockUtils.setLockType(app, LockUtils.LOCK_TYPE_ENUM.NUMBER);
        LockUtils.setPasswordNumber(app, "1234");
        screenOff(LockPinService.class);
        View bar = overlay().findViewById(R.id.status_bar_view);

        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42)
                .putExtra("status", BatteryManager.BATTERY_STATUS_CHARGING));
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
                Collections.singletonList(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-99).build())).build());
        // Idling delivers the battery broadcast and any signal callback before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("42%", ((TextView) bar.findViewById(R.id.txv_layout_lockscreen_bettery)).getText().toString());
        assertEquals(R.drawable.battery3z, shadowOf(((ImageView) bar.findViewById(R.id.img_layout_lockscreen_bettery))
                .getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.network3, shadowOf(((ImageView) bar.findViewById(R.id.img_layout_lockscreen_network))
                .getDrawable()).getCreatedFromResId());
    }

    @Test
    public void statusBar_afterRepeatedStartsAndDestroyHearsNoMoreSignal() {
        LockUtils.setLockType(app, LockUtils.LOCK_TYPE_ENUM.NUMBER);
        LockUtils.setPasswordNumber(app, "1234");
        ServiceController<LockPinService> lock = screenOff(LockPinService.class);
        lock.startCommand(0, 2);
        ImageView network = overlay().findViewById(R.id.img_layout_lockscreen_network);
        Drawable shown = network.getDrawable();
        lock.destroy();

        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
                Collections.singletonList(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-99).build())).build());
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(shown, network.getDrawable());
    }

    @Test
    public void liveBackground_changesPictureEachIntervalAndStartsOverAfterTheLast() {
        LockUtils.setLockType(app, LockUtils.LOCK_TYPE_ENUM.NUMBER);
        LockUtils.setPasswordNumber(app, "2580");
        LockUtils.setEnableLiveBg(app, true);
        LockUtils.setInterval(app, 2);
        Preferences prefs = new Preferences(app);
        prefs.setListLiveBg(String.valueOf(R.drawable.wall_1));
        prefs.setListLiveBg(String.valueOf(R.drawable.wall_2));
        screenOff(LockPinService.class);
        View lock = overlay();
        assertEquals(R.drawable.wall_3, shadowOf(lock.getBackground()).getCreatedFromResId());

        int[] expected = {R.drawable.wall_1, R.drawable.wall_2, R.drawable.wall_1, R.drawable.wall_2};
        for (int wall : expected) {
            // Advances the main looper's clock by 2 minutes, running whatever the lock scheduled
            // for that time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
            assertEquals(wall, shadowOf(lock.getBackground()).getCreatedFromResId());
        }
    }
}
