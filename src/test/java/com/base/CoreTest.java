/*
 * Robolectric tests that drive the app's screens, dialogs and services and check what they cause.
 * They check which services and activities get started, which preferences get written and when
 * dialogs show. Started services and activities are read from Robolectric's shadows. Time moves
 * only when a test idles the main looper, so every delay is stepped explicitly. setUp and tearDown
 * reset the static state the tests share, so one test's settings do not leak into the next.
 */
package com.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;

import com.ads.OverlayPermissionHelper;
import com.google.android.gms.ads.AdRequest;
import com.obralix.settings.MySettingsActivity;
import com.obralix.wallpaper.password.lockscreen.DrawPatternEditActivity;
import com.obralix.wallpaper.password.lockscreen.LockOldPasswordActivity;
import com.obralix.wallpaper.password.lockscreen.MainLockScreenActivity;
import com.obralix.wallpaper.password.lockscreen.R;
import com.obralix.wallpaper.password.lockscreen.SplashActivity;
import com.obralix.wallpaper.password.lockscreen.utils.LockUtils;
import com.obralix.widget.BaseDialog;
import com.torlaro.FirstSetupPatternDialog;

import net.tools.wallpaper.lockscreen.listener.LockScreenService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    /**
     * The Robolectric application, used for preferences, LockUtils and the shadows below.
     */
    private final Application app = RuntimeEnvironment.getApplication();


    @Before
    public void setUp() {
        // The prompt is kept in a static field, so a dialog from an earlier test must not be seen
        // here.
        OverlayPermissionHelper.overlayDialog = null;
        // Overlay drawing is granted by default; only the prompt test takes it away.
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void tearDown() {
        // Static switch for ad fill, turned back off so only the test that sets it gets filled
        // ads.
        AdRequest.testFill = false;
    }

    private static void idle(long millis) {
        // Advances the main looper's clock and runs what fell due, so delayed work runs without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Drains Robolectric's queue of started services, so each call sees only the services started
     * since the previous call.
     */
    private List<String> startedServices() {
        ShadowApplication shadow = shadowOf(app);
        List<String> names = new ArrayList<>();
        for (Intent intent = shadow.getNextStartedService(); intent != null; intent = shadow.getNextStartedService()) {
            names.add(intent.getComponent().getClassName());
        }
        return names;
    }

    @Test
    public void lockServiceIsStartedAgainOnceItIsGone() {
        LockUtils.setEnableLock(app, true);
        Robolectric.buildActivity(MainLockScreenActivity.class).setup();
        String lockService = LockScreenService.class.getName();
        assertTrue(startedServices().contains(lockService));

        // Creating the service sets its static running flag, so the next check finds it alive and
        // starts nothing.
        ServiceController<LockScreenService> service = Robolectric.buildService(LockScreenService.class).create();
        idle(BaseActivity.CHECK_SERVICE_INTERVAL_MS);
        assertFalse(startedServices().contains(lockService));

        // Destroying it clears the flag, so one check interval later the service is started again.
        service.destroy();
        idle(BaseActivity.CHECK_SERVICE_INTERVAL_MS);
        assertTrue(startedServices().contains(lockService));

        // Lock off: nothing to keep running.
        LockUtils.setEnableLock(app, false);
        // The service is still destroyed here, so only the disabled lock keeps it from being
        // restarted.
        idle(BaseActivity.CHECK_SERVICE_INTERVAL_MS);
        assertFalse(startedServices().contains(lockService));
    }

    @Test
    public void overlayPromptShowsOnlyWhilePermissionIsMissing() {
        LockUtils.setEnableLock(app, true);
        // Without the overlay grant, opening the main screen with the lock on shows the prompt.
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<MainLockScreenActivity> controller =
                Robolectric.buildActivity(MainLockScreenActivity.class).setup();
        AlertDialog prompt = OverlayPermissionHelper.overlayDialog;
        assertTrue(prompt.isShowing());

        // The positive button closes the prompt and opens the overlay settings, with the same
        // action and package: data that OverlayPermissionManager.requestPermission builds.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(prompt.isShowing());
        Intent settings = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getData().toString());

        ShadowSettings.setCanDrawOverlays(true);
        // Coming back with the grant clears the stored prompt.
        controller.pause().resume();
        assertNull(OverlayPermissionHelper.overlayDialog);
    }

    @Test
    public void settingsTogglesAreStoredWhereTheLockScreensReadThem() {
        MySettingsActivity settings = Robolectric.buildActivity(MySettingsActivity.class).setup().get();
        DataManager data = DataManager.getInstance(app);
        // Off by default, so LockScreenService takes the lock away when a call rings.
        assertFalse(data.isKeepLockedOnIncomingCall());

        // The button turns the option on and the card view turns it back off; each change is read
        // through DataManager, where LockScreenService reads it.
        settings.findViewById(R.id.btn_keep_lock_incomming_call).performClick();
        idle(0);
        assertTrue(data.isKeepLockedOnIncomingCall());
        settings.findViewById(R.id.cv_keep_lock_incomming_call).performClick();
        idle(0);
        assertFalse(data.isKeepLockedOnIncomingCall());

        // Hiding the line is stored in DataManager, which LockPatternService reads, and as
        // displayPattern in the default preferences. The read below defaults to true, so it passes
        // only if false was written.
        settings.findViewById(R.id.btn_visible_line).performClick();
        idle(0);
        assertTrue(data.isInvisiblePatternLine());
        // The pattern screens show the line from this preference.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("displayPattern", true));
    }

    @Test
    public void dialogLeftButtonReachesTheListenerOnce() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BaseDialog dialog = BaseDialog.newInstance();
        // The dialog's view exists only once the fragment transaction has run, hence the idle
        // before the button is looked up.
        dialog.show(host.getSupportFragmentManager(), "");
        idle(0);
        // An array, so the anonymous listener can count into it.
        final int[] left = {0};
        dialog.setMrDialogListener(new BaseDialog.MrDialogListener() {
            @Override
            public void onCLickBtnRight(String s) {
            }

            @Override
            public void onClickBtnLeft() {
                left[0]++;
            }
        });

        dialog.getView().findViewById(R.id.btn_left).performClick();
        idle(0);
        // Exactly one call, so a single click must not reach the listener twice.
        assertEquals(1, left[0]);
    }

    @Test
    public void firstEnableWithPatternTypeOpensPatternCreation() {
        // With the pattern type chosen, the enable row opens FirstSetupPatternDialog, which the
        // test finds under the empty tag.
        LockUtils.setLockType(app, LockUtils.LOCK_TYPE_ENUM.PATTERN);
        MainLockScreenActivity main = Robolectric.buildActivity(MainLockScreenActivity.class).setup().get();

        main.findViewById(R.id.lnl_enable_lock).performClick();
        idle(0);
        FirstSetupPatternDialog dialog = (FirstSetupPatternDialog)
                main.getSupportFragmentManager().findFragmentByTag("");
        dialog.getView().findViewById(R.id.btn_right).performClick();
        idle(0);

        Intent create = shadowOf(main).getNextStartedActivity();
        assertEquals(DrawPatternEditActivity.class.getName(), create.getComponent().getClassName());
        // The create action goes along as an extra, and the lock is still off after this click.
        assertEquals(LockUtils.ACTION_CREATE_NEW_PASS, create.getStringExtra(LockUtils.KEY_ACTION));
        assertFalse(LockUtils.getEnableLock(app));
    }

    @Test
    public void splashWaitsForTheOpenAdAtMostTwoAndAHalfSeconds() {
        // With no ad fill the splash waits: nothing is started at 2000 ms, and by 2600 ms the main
        // screen is started and the splash is finishing.
        SplashActivity noFill = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(2000);
        assertNull(shadowOf(noFill).getNextStartedActivity());
        idle(600);
        assertEquals(MainLockScreenActivity.class.getName(),
                shadowOf(noFill).getNextStartedActivity().getComponent().getClassName());
        assertTrue(noFill.isFinishing());

        // With a fill, the main screen follows within 300 ms and the open ad counts as loaded.
        AdRequest.testFill = true;
        SplashActivity filled = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(300);
        assertEquals(MainLockScreenActivity.class.getName(),
                shadowOf(filled).getNextStartedActivity().getComponent().getClassName());
        assertTrue(((MyApplication) app).isOpenAdLoaded());

        // Shown once: marked, it no longer counts as loaded until the next load answers.
        ((MyApplication) app).markOpenAdShown();
        assertFalse(((MyApplication) app).isOpenAdLoaded());
        ((MyApplication) app).initFullAds();
        // Idling lets the new load answer.
        idle(0);
        assertTrue(((MyApplication) app).isOpenAdLoaded());
    }

    @Test
    public void boundLayoutShowsTheWallpaperValueAsBackground() {
        LockOldPasswordActivity screen = Robolectric.buildActivity(LockOldPasswordActivity.class).setup().get();
        ColorDrawable wallpaper = new ColorDrawable(Color.RED);
        // Setting the Wallpaper field is enough: the content frame's first child takes the same
        // drawable instance as its background.
        screen.Wallpaper.set(wallpaper);
        ViewGroup content = screen.findViewById(android.R.id.content);
        assertSame(wallpaper, content.getChildAt(0).getBackground());
    }
}
