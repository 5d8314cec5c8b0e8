/*
 * Robolectric tests for three small lock screen activities. HomeActivity, started with turn_off
 * set to "1", either locks the device when LockAdminReceiver is an active admin or asks for admin
 * rights; it finishes in both cases. The zip lock opens only when a drag starts near the top and
 * reaches the bottom, and once destroyed it ignores ringing calls. SavingConfigActivity is polled
 * for up to five seconds of real time until it finishes on its own.
 */
package com.obralix.wallpaper.password.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;

import com.obralix.wallpaper.password.lockscreen.passcode.ZipanimtionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The lock screen's own small screens: the turn-off shortcut, the zip lock and the saving pause. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenActivitiesTest {

    @Test
    public void turnOffShortcut_withAdminActive_locksTheDeviceAndGoesHome() {
        Context app = RuntimeEnvironment.getApplication();
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // The shadow device policy manager now treats the app's receiver as an active admin.
        shadowOf(dpm).setActiveAdmin(new ComponentName(app, LockAdminReceiver.class));

        Activity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(app, HomeActivity.class).putExtra("turn_off", "1")).setup().get();

        // Locking is seen through the keyguard state.
        assertTrue(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());
        // After locking it goes to the home screen and closes itself.
        assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(home.isFinishing());
    }

    @Test
    public void turnOffShortcut_withoutAdmin_asksForAdminInsteadOfLocking() {
        Context app = RuntimeEnvironment.getApplication();
        Activity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(app, HomeActivity.class).putExtra("turn_off", "1")).setup().get();

        // Without an active admin, the first started screen is the system request to add the
        // receiver as admin.
        Intent ask = shadowOf(home).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.getAction());
        assertEquals(new ComponentName(app, LockAdminReceiver.class),
                ask.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        // Nothing was locked.
        assertFalse(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());
        assertTrue(home.isFinishing());
    }

    @Test
    public void zipLock_opensStepByStepAndFinishesWhenDraggedToTheBottom() {
        Activity zip = Robolectric.buildActivity(ZipanimtionActivity.class).setup().get();
        View zipper = zip.findViewById(R.id.zipImageView);
        // setup has laid the view out, so its real size is used; a zero height would put every
        // touch at the same point.
        int w = zipper.getWidth(), h = zipper.getHeight();
        assertTrue(h > 0);

        // A touch that does not start at the zipper opens nothing, even at the bottom.
        zipper.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, w / 2f, h * 0.97f, 0));
        zipper.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, w / 2f, h * 0.97f, 0));
        assertFalse(zip.isFinishing());

        // The drag starts at h/20 (5% down) and moves to 55%, which shows the zip_5 step.
        zipper.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, w / 2f, h / 20f, 0));
        zipper.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, w / 2f, h * 0.55f, 0));
        assertEquals(R.drawable.zip_5, shadowOf(zipper.getBackground()).getCreatedFromResId());
        assertFalse(zip.isFinishing());

        // Dragging on to 97% of the height finishes the activity.
        zipper.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, w / 2f, h * 0.97f, 0));
        assertTrue(zip.isFinishing());
    }

    @Test
    public void zipLock_onceDestroyed_noLongerHearsCalls() {
        // The activity is destroyed before the phone starts ringing.
        Activity zip = Robolectric.buildActivity(ZipanimtionActivity.class).setup().destroy().get();
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        // Had a listener still been registered, the ringing state could have closed the screen.
        assertFalse(zip.isFinishing());
    }

    @Test
    public void savingConfig_opensThenClosesItself() throws InterruptedException {
        Activity saving = Robolectric.buildActivity(SavingConfigActivity.class).setup().get();
        // Up to 50 real sleeps of 100 ms, 5 s in all, stopping early once the activity is
        // finishing.
        for (int i = 0; i < 50 && !saving.isFinishing(); i++) {
            Thread.sleep(100);
        }
        assertTrue(saving.isFinishing());
    }
}
