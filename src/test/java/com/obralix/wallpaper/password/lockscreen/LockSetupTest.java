/*
 * Drives the lock set-up screens end to end: each test opens the main screen or an edit screen,
 * clicks and types into real views, follows the activity that screen starts through next, and then
 * checks what LockUtils stored. The helpers turn view ids into clicks, text entry and text reads.
 * The draw helper makes patterns by sending touch events at the centres of a 3x3 grid. After each
 * step the main looper is idled, so work the app posted has run before any assert. A test that
 * needs an existing PIN or pattern writes it through setPin or the LockUtils setters before the
 * main screen is built.
 */
package com.obralix.wallpaper.password.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ads.OverlayPermissionHelper;
import com.obralix.wallpaper.password.lockscreen.utils.LockUtils;
import com.obralix.wallpaper.password.lockscreen.utils.LockUtils.LOCK_TYPE_ENUM;

import net.tools.wallpaper.lockscreen.listener.LockScreenService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.Arrays;
import java.util.List;


/**
 * The lock set-up jobs, driven through the screens as the app joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class LockSetupTest {
    /**
     * The application whose preferences LockUtils reads and writes; the tests use it to seed
     * stored values and to read them back.
     */
    private final Application app = RuntimeEnvironment.getApplication();


    @Before
    public void setUp() {
        // overlayDialog is static, so it outlives a test in the same JVM; clearing it stops a
        // dialog kept from an earlier test from reaching this one.
        OverlayPermissionHelper.overlayDialog = null;
        // Reports the overlay permission as granted, so any flow that checks it sees it granted.
        ShadowSettings.setCanDrawOverlays(true);
    }

    private static void idle() {
        // Runs every task queued on the main looper, so work posted by clicks, dialogs and started
        // screens is done before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    private static void click(View view) {
        // performClick returns true only when a click listener ran, so a wrong id or an unwired
        // button fails here instead of doing nothing.
        assertTrue(view.performClick());
        idle();
    }

    /**
     * Only sets the text; the caller still has to press btn_ok for the screen to read it.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        // Reads the current text as a String, so it can be compared with getString results.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The screen the activity asked for, checked by class and action, and then started. */
    private static <T extends Activity> T next(Activity from, Class<T> type, String action) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call returns
        // the next start that has not been handled yet.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        assertEquals(action, intent.getStringExtra(LockUtils.KEY_ACTION));
        // The activity is built from the intent the app sent, so it receives the same extras,
        // including KEY_ACTION.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Draws through the given dots (row * 3 + column) with one finger. */
    private static void draw(Activity activity, int viewId, int... dots) {
        View view = activity.findViewById(viewId);
        // A width of 0 means the view has not been laid out, and every dot would then land at (0,
        // 0).
        assertTrue(view.getWidth() > 0);
        float w = view.getWidth() / 3f, h = view.getHeight() / 3f, x = 0, y = 0;
        for (int i = 0; i < dots.length; i++) {
            // Column is dot % 3 and row is dot / 3, each aimed at the cell centre; for dot 5 with
            // w = h = 100, that gives x = (2 + 0.5) * 100 = 250 and y = (1 + 0.5) * 100 = 150.
            x = (dots[i] % 3 + 0.5f) * w;
            y = (dots[i] / 3 + 0.5f) * h;
            // The first dot presses the finger down and each later dot moves it, so a single
            // gesture passes through all the dots.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // x and y still hold the last dot's centre, so the finger lifts where the path ended.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private MainLockScreenActivity main() {
        // setup() takes the activity through create, start, resume and visible before idling.
        MainLockScreenActivity main = Robolectric.buildActivity(MainLockScreenActivity.class).setup().get();
        idle();
        return main;
    }

    private static void chooseLockType(MainLockScreenActivity main, int typeButton) {
        // Opens the lock-type dialog fragment. click idles after each press, so the fragment is
        // attached before the lookup on the next line.
        click(main, R.id.btn_change_lock_type);
        View dialog = main.getSupportFragmentManager().findFragmentByTag("").getView();
        // Selects the type first and then confirms with OK on the same dialog view.
        click(dialog.findViewById(typeButton));
        click(dialog.findViewById(R.id.btn_ok));
    }

    private void setPin(String pin) {
        // Writes the PIN, the NUMBER type and the enabled flag directly, skipping the screens, so
        // a test can start from an existing PIN lock.
        LockUtils.setPasswordNumber(app, pin);
        LockUtils.setLockType(app, LOCK_TYPE_ENUM.NUMBER);
        LockUtils.setEnableLock(app, true);
    }

    private boolean lockServiceStarted() {
        // Drains the started-service queue and stops at the first LockScreenService. Calling it
        // once before an action throws away earlier starts, so the next call sees only starts the
        // action caused.
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            if (i.getComponent().getClassName().equals(LockScreenService.class.getName())) return true;
        }
        return false;
    }

    @Test
    public void firstEnableAsksForANewPinAndTurnsTheLockOn() {
        MainLockScreenActivity main = main();
        click(main, R.id.lnl_enable_lock);
        // The right button of the dialog shown by the enable row leads on to the create-PIN
        // screen.
        click(main.getSupportFragmentManager().findFragmentByTag("").getView().findViewById(R.id.btn_right));

        FillNumberEditActivity pin = next(main, FillNumberEditActivity.class, LockUtils.ACTION_CREATE_NEW_PASS);
        type(pin, R.id.password_new, "1234");
        type(pin, R.id.password_confirm, "1234");
        click(pin, R.id.btn_ok);

        assertTrue(pin.isFinishing());
        assertTrue(LockUtils.getEnableLock(app));
        assertEquals(LOCK_TYPE_ENUM.NUMBER, LockUtils.getLockType(app));
        assertEquals("1234", LockUtils.getPasswordNumber(app));
    }

    @Test
    public void aPinTooLongOrNotMatchingShowsItsMessageAndSavesNothing() {
        Intent intent = new Intent(app, FillNumberEditActivity.class).putExtra(LockUtils.KEY_ACTION, LockUtils.ACTION_CREATE_NEW_PASS);
        FillNumberEditActivity pin = Robolectric.buildActivity(FillNumberEditActivity.class, intent).setup().get();
        type(pin, R.id.password_new, "12345678901");
        type(pin, R.id.password_confirm, "12345678901");
        click(pin, R.id.btn_ok);
        assertEquals(pin.getString(R.string.too_long_pass), text(pin, R.id.tv_status));

        type(pin, R.id.password_new, "1234");
        type(pin, R.id.password_confirm, "4321");
        click(pin, R.id.btn_ok);
        assertEquals(pin.getString(R.string.error_password), text(pin, R.id.tv_status));

        assertFalse(pin.isFinishing());
        assertEquals(LockUtils.NULL_VALUE, LockUtils.getPasswordNumber(app));
        assertFalse(LockUtils.getEnableLock(app));
    }

    @Test
    public void changingThePinNeedsTheRightOldOne() {
        setPin("1234");
        MainLockScreenActivity main = main();
        click(main, R.id.btn_change_passcode);
        FillNumberEditActivity pin = next(main, FillNumberEditActivity.class, LockUtils.ACTION_CHANGE_PASS);

        type(pin, R.id.password_old, "0000");
        type(pin, R.id.password_new, "5678");
        type(pin, R.id.password_confirm, "5678");
        click(pin, R.id.btn_ok);
        assertEquals(pin.getString(R.string.error_password), text(pin, R.id.tv_status));
        assertEquals("1234", LockUtils.getPasswordNumber(app));

        type(pin, R.id.password_old, "1234");
        click(pin, R.id.btn_ok);
        assertTrue(pin.isFinishing());
        assertEquals("5678", LockUtils.getPasswordNumber(app));
    }

    @Test
    public void numberToPatternConfirmsThePinThenTakesAPatternDrawnTwice() {
        setPin("1234");
        MainLockScreenActivity main = main();
        chooseLockType(main, R.id.btn_pattern);
        // Peeks rather than takes the intent, because next consumes it and receiveResult needs the
        // original intent to match the pending request.
        Intent confirmIntent = shadowOf(main).peekNextStartedActivity();
        FillNumberEditActivity confirm = next(main, FillNumberEditActivity.class, LockUtils.CONFIRM_MY_PASSWORD);

        type(confirm, R.id.password_old, "9999");
        click(confirm, R.id.btn_ok);
        assertEquals(confirm.getString(R.string.error_password), text(confirm, R.id.tv_status));
        type(confirm, R.id.password_old, "1234");
        click(confirm, R.id.btn_ok);
        assertTrue(confirm.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());

        // Hands the confirm screen's RESULT_OK back to the main screen, which then opens the
        // pattern screen.
        shadowOf(main).receiveResult(confirmIntent, Activity.RESULT_OK, null);
        DrawPatternEditActivity pattern = next(main, DrawPatternEditActivity.class, LockUtils.ACTION_CREATE_NEW_PASS);
        draw(pattern, R.id.patternconfirm, 0, 1, 2, 5, 8);
        click(pattern, R.id.btn_ok);
        // After the first drawing and OK, the title asks for the pattern again.
        assertEquals(pattern.getString(R.string.lockpattern_need_to_confirm), text(pattern, R.id.title));
        draw(pattern, R.id.patternconfirm, 0, 1, 2, 5, 8);

        assertTrue(pattern.isFinishing());
        assertEquals(LOCK_TYPE_ENUM.PATTERN, LockUtils.getLockType(app));
        // The drawn dots 0, 1, 2, 5, 8 are stored as the string "01258".
        assertEquals("01258", LockUtils.getPasswordPattern(app));
        assertEquals(LockUtils.NULL_VALUE, LockUtils.getPasswordNumber(app));
    }

    @Test
    public void patternToSlideConfirmsThePattern() {
        LockUtils.setPasswordPattern(app, "0125");
        LockUtils.setLockType(app, LOCK_TYPE_ENUM.PATTERN);
        MainLockScreenActivity main = main();
        chooseLockType(main, R.id.btn_slider);
        // Kept before next consumes it, for receiveResult below.
        Intent confirmIntent = shadowOf(main).peekNextStartedActivity();
        DrawPatternEditActivity confirm = next(main, DrawPatternEditActivity.class, LockUtils.CONFIRM_MY_PASSWORD);

        draw(confirm, R.id.patternconfirm, 0, 3, 6);
        assertEquals(confirm.getString(R.string.error_password), text(confirm, R.id.resultconfirm));
        assertFalse(confirm.isFinishing());
        draw(confirm, R.id.patternconfirm, 0, 1, 2, 5);
        assertTrue(confirm.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());

        shadowOf(main).receiveResult(confirmIntent, Activity.RESULT_OK, null);
        assertEquals(LOCK_TYPE_ENUM.SLIDE, LockUtils.getLockType(app));
    }

    @Test
    public void changingThePatternNeedsTheOldOneAndCancelKeepsIt() {
        LockUtils.setPasswordPattern(app, "0125");
        LockUtils.setLockType(app, LOCK_TYPE_ENUM.PATTERN);
        MainLockScreenActivity main = main();
        click(main, R.id.btn_change_passcode);
        DrawPatternEditActivity pattern = next(main, DrawPatternEditActivity.class, LockUtils.ACTION_CHANGE_PASS);
        // The cancel press leaves "0125" stored, which the following old-pattern check relies on.
        click(pattern, R.id.btn_cancel);
        assertTrue(pattern.isFinishing());

        click(main, R.id.btn_change_passcode);
        pattern = next(main, DrawPatternEditActivity.class, LockUtils.ACTION_CHANGE_PASS);
        draw(pattern, R.id.patternconfirm, 0, 3, 6);
        assertEquals(pattern.getString(R.string.error_password), text(pattern, R.id.resultconfirm));
        draw(pattern, R.id.patternconfirm, 0, 1, 2, 5);
        draw(pattern, R.id.patternconfirm, 6, 7, 8);
        click(pattern, R.id.btn_ok);
        draw(pattern, R.id.patternconfirm, 6, 7, 8);
        assertTrue(pattern.isFinishing());
        assertEquals("678", LockUtils.getPasswordPattern(app));
    }

    @Test
    public void disablingGoesThroughTheDialogAndEnablingWithAPinStartsTheService() {
        setPin("1234");
        MainLockScreenActivity main = main();
        click(main, R.id.imv_enable);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(LockUtils.getEnableLock(app));
        assertEquals(main.getString(R.string.disable_lck_title), text(main, R.id.tv_enable));

        // Clears any service starts queued so far, so the assert below counts only the start
        // caused by re-enabling.
        lockServiceStarted();
        click(main, R.id.lnl_enable_lock);
        assertTrue(LockUtils.getEnableLock(app));
        assertTrue(lockServiceStarted());
        assertEquals(main.getString(R.string.enable_lck_title), text(main, R.id.tv_enable));
    }

    @Test
    public void cellListFlowSavesTheConfirmedPatternAndChecksItBeforeEditing() {
        LockScreenEditActivity edit = Robolectric.buildActivity(LockScreenEditActivity.class).setup().get();
        idle();
        draw(edit, R.id.pattern_edit, 0, 4, 8, 7);
        assertTrue(edit.isFinishing());
        Intent intent = shadowOf(edit).getNextStartedActivity();
        assertEquals(LockScreenConfirmActivity.class.getName(), intent.getComponent().getClassName());

        LockScreenConfirmActivity confirm = Robolectric.buildActivity(LockScreenConfirmActivity.class, intent).setup().get();
        idle();
        draw(confirm, R.id.patternconfirm, 0, 4, 8);
        assertEquals("Password Error", text(confirm, R.id.resultconfirm));
        // Nothing is in the pattern preferences until the confirm screen gets a matching drawing.
        assertNull(ComplexPreferences.getComplexPreferences(app, ActCode.PATTERN_PREFS_NAME, 0)
                .getObject(ActCode.PATTERN_KEY, ListCellComplexPref.class));
        // Drains earlier starts so the check after the correct drawing sees only its own.
        lockServiceStarted();
        draw(confirm, R.id.patternconfirm, 0, 4, 8, 7);
        assertTrue(confirm.isFinishing());
        assertTrue(lockServiceStarted());
        assertEquals(MainLockScreenActivity.class.getName(),
                shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());

        LockOldPasswordActivity old = Robolectric.buildActivity(LockOldPasswordActivity.class).setup().get();
        idle();
        draw(old, R.id.patternss, 0, 4, 8);
        assertEquals(old.getString(R.string.error_password), text(old, R.id.resultss));
        draw(old, R.id.patternss, 0, 4, 8, 7);
        assertTrue(old.isFinishing());
        assertEquals(LockScreenEditActivity.class.getName(),
                shadowOf(old).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDotJumpedOverJoinsThePatternAndStrengthFollowsLength() {
        LockScreenEditActivity edit = Robolectric.buildActivity(LockScreenEditActivity.class).setup().get();
        idle();
        LockPatternView view = (LockPatternView) edit.findViewById(R.id.pattern_edit);
        List<LockPatternView.Cell> live = view.getPattern();
        // Removes the edit screen's listener, so finishing the drawing does not close the screen
        // or start the confirm screen while the view is inspected.
        view.setOnPatternListener(null);
        // 0 -> 2 passes over 1, 2 -> 6 over 4; 6 -> 5 is a knight's move and jumps nothing.
        draw(edit, R.id.pattern_edit, 0, 2, 6, 5);
        assertEquals("012465", view.getPatternString());
        assertEquals(6, live.size());
        view.clearPattern();
        assertTrue(live.isEmpty());

        LockStrengthMeter meter = new LockStrengthMeter();
        LockPatternView.Cell c = new LockPatternView.Cell(0, 0);
        // Sizes 3, 4, 6 and 8 give WEAK, AVERAGE, GOOD and EXCELLENT.
        assertEquals(LockStrengthMeter.Strength.WEAK, meter.calculateStrength(Arrays.asList(c, c, c)));
        assertEquals(LockStrengthMeter.Strength.AVERAGE, meter.calculateStrength(Arrays.asList(c, c, c, c)));
        assertEquals(LockStrengthMeter.Strength.GOOD, meter.calculateStrength(Arrays.asList(c, c, c, c, c, c)));
        assertEquals(LockStrengthMeter.Strength.EXCELLENT, meter.calculateStrength(Arrays.asList(c, c, c, c, c, c, c, c)));
    }
}
