/*
 * Tests the promotion library through the app's screens under Robolectric. setUp resets the
 * library's shared preferences to a first-run user, because those objects outlive each test. The
 * helpers idle the main looper, poll a condition with real sleeps for network and database work,
 * find a showing dialog fragment, drain started intents and read cached app lists through the
 * library's listener. The tests cover the exit and rate dialogs on back, the rate buttons, the
 * settings actions, the gift apps dialog, the all-apps screen and its error case, and how often
 * the pro version is suggested.
 */
package com.obralix.tohseolib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ads.OverlayPermissionHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.obralix.settings.MySettingsActivity;
import com.obralix.tohseolib.custom.AskGetProversionDialog;
import com.obralix.tohseolib.custom.RateHighScoreDialog;
import com.obralix.tohseolib.custom.TohExitDialog;
import com.obralix.tohseolib.custom.TohSeoAppsDialog;
import com.obralix.tohseolib.data.preference.PrefSeoLibManager;
import com.obralix.tohseolib.data.room.TohApp;
import com.obralix.tohseolib.remote.core.ObserveSeoListener;
import com.obralix.wallpaper.password.lockscreen.MainLockScreenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;


/**
 * The promotion library's jobs, driven from the app's screens and against the stub promotion
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class TohSeoLibTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private PrefSeoLibManager prefs;


    @Before
    public void setUp() {
        // A static that earlier tests may have set; clearing it stops a dialog from one test
        // leaking into the next.
        OverlayPermissionHelper.overlayDialog = null;
        // Overlay permission reads as granted for every test.
        ShadowSettings.setCanDrawOverlays(true);
        // The library's objects live for the process: start each test from a fresh user.
        prefs = PrefSeoLibManager.getInstance(app);
        // The counts used in the tests start from here. The open count starts at 0, which is one
        // below the rate limit of 1 that the first test relies on, and the pro-version counter
        // also starts at 0.
        prefs.saveCountOpened(0);
        prefs.saveMayBeShowRateInFuture(true);
        prefs.saveIsNeverShowExitDialog(false);
        prefs.setTimeCountAskGetProversion(0);
        prefs.saveIsSuggessGetProversionLater(true);
    }

    @After
    public void tearDown() {
        // testFill is static, so it is reset to keep banner fill limited to the test that turns it
        // on.
        AdRequest.testFill = false;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network and database work is real). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time, unlike the looper's simulated time. The condition is
        // checked first, so a condition that already holds returns without idling. Any exception
        // from the condition propagates to the test.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The real sleep lets background threads progress, then the looper advances 20 ms to
            // deliver what they posted.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * Idles first so pending fragment transactions are committed. It returns the first fragment of
     * the type whose dialog is showing, or null when there is none.
     */
    private static <T extends Fragment> T shown(AppCompatActivity activity, Class<T> type) {
        idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && ((DialogFragment) f).getDialog().isShowing()) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static void click(DialogFragment dialog, int id) {
        click(dialog.getDialog().findViewById(id));
    }

    private static void click(View view) {
        // performClick returns true only when a click listener ran, so a view with no handler
        // fails here; idling afterwards delivers what the click posted.
        assertTrue(view.performClick());
        idle();
    }

    /** The last screen the activity started (ads may start theirs before). */
    private static Intent started(AppCompatActivity activity) {
        // Drains the whole started-activity queue and returns the last intent, or null if nothing
        // was started. Later calls therefore see only newer starts.
        Intent last = null;
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            last = next;
        }
        return last;
    }

    private MainLockScreenActivity mainScreen() {
        // setup takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(MainLockScreenActivity.class).setup().get();
    }

    private void assertStore(Intent intent, String appId) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=" + appId, intent.getDataString());
    }

    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The real intent sits inside the chooser's EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static List<TohApp> cache(int type) throws Exception {
        // A list is used as a holder that the callback can fill. waitFor blocks until onSuccess
        // delivers, and onFailure leaves it empty, so a failure ends in the timeout. Each call has
        // its own 15 s deadline, including calls made inside another waitFor.
        final List<List<TohApp>> out = new ArrayList<>();
        TohSeoModules.getInstance(RuntimeEnvironment.getApplication()).getCacheApps(type,
                new ObserveSeoListener<List<TohApp>>() {
                    @Override
                    public void onSuccess(List<TohApp> apps, String... args) {
                        out.add(apps);
                    }

                    @Override
                    public void onFailure(String errMsg) {
                    }
                });
        waitFor(() -> !out.isEmpty());
        return out.get(0);
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Only rows that are attached and laid out are read, not every adapter item.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    private void install(String pkg, boolean launchable) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // Installs the package without any activity, so it has nothing to launch.
        shadowOf(app.getPackageManager()).installPackage(info);
        if (!launchable) return;
        // A launchable app gets a launcher activity named pkg + ".Main", answering MAIN with
        // LAUNCHER for that package, which makes it resolvable as the app's start screen.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);
    }

    @Test
    public void backShowsExitDialogWithLoadedBannerThenRateDialogAtLimit() {
        // Makes ad requests fill, so the exit dialog has a banner to show.
        AdRequest.testFill = true;
        MainLockScreenActivity main = mainScreen();
        // Lets the banner load before back is pressed.
        idle();

        // Open count 0, limit 1: the exit dialog, with the banner that has loaded.
        main.onBackPressed();
        TohExitDialog exit = shown(main, TohExitDialog.class);
        // The banner container must be visible and hold the AdView as its first child.
        ViewGroup ads = exit.getDialog().findViewById(R.id.view_ads);
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertTrue(ads.getChildAt(0) instanceof AdView);
        // Ticking the box stores "never show" right away, before any button is pressed.
        click(exit, R.id.ckTextView);
        assertTrue(prefs.isNeverShowExitDialog());
        // Choosing no keeps the activity open.
        click(exit, R.id.btn_no);
        assertFalse(main.isFinishing());

        // The count reaches the limit: the rate dialog instead.
        main.onBackPressed();
        // The exit dialog no longer appears once the count reaches the limit.
        assertNull(shown(main, TohExitDialog.class));
        RateHighScoreDialog rate = shown(main, RateHighScoreDialog.class);
        click(rate, R.id.btn_nothank);
        // No thanks asks again later: the count goes back 10 below the limit.
        assertTrue(prefs.isMaybeShowRateInFuture());
        // The count is 1 - 10 = -9.
        assertEquals(1 - 10, prefs.getCountOpened());
        assertTrue(main.isFinishing());

        // "Never show again" was kept: back now leaves at once.
        MainLockScreenActivity again = mainScreen();
        again.onBackPressed();
        assertNull(shown(again, TohExitDialog.class));
        assertTrue(again.isFinishing());
    }

    @Test
    public void exitDialogYesLeavesWithoutBannerWhenNoneLoaded() {
        MainLockScreenActivity main = mainScreen();
        idle();
        main.onBackPressed();
        TohExitDialog exit = shown(main, TohExitDialog.class);
        // Without testFill no banner loads, and the container stays gone.
        assertEquals(View.GONE, exit.getDialog().findViewById(R.id.view_ads).getVisibility());
        click(exit, R.id.btn_yes);
        assertTrue(main.isFinishing());
        // Pressing yes alone does not set "never show".
        assertFalse(prefs.isNeverShowExitDialog());
    }

    private RateHighScoreDialog rateOnBack(MainLockScreenActivity main) {
        // A count of 1 equals the rate limit, so back shows the rate dialog instead of the exit
        // dialog.
        prefs.saveCountOpened(1);
        main.onBackPressed();
        return shown(main, RateHighScoreDialog.class);
    }

    @Test
    public void rateButtonsStoreTheirChoiceAndOpenStoreOrMail() {
        MainLockScreenActivity main = mainScreen();
        click(rateOnBack(main), R.id.btn_rate_me);
        // Rate me opens the store page of the app's own package.
        assertStore(started(main), app.getPackageName());
        assertFalse(prefs.isMaybeShowRateInFuture());
        // The count ends at 2, one above the 1 saved before back.
        assertEquals(2, prefs.getCountOpened());
        assertTrue(main.isFinishing());
        // Rated: back no longer asks.
        assertFalse(TohSeoModules.getInstance(app).isNeedShowRateDialog());

        // Turns rating back on so the second activity asks again.
        prefs.saveMayBeShowRateInFuture(true);
        MainLockScreenActivity other = mainScreen();
        // Dislike sends feedback by mail through a chooser and also stops later rating prompts.
        click(rateOnBack(other), R.id.btn_dislike);
        Intent mail = chosen(started(other));
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@mail.example", mail.getDataString());
        assertFalse(prefs.isMaybeShowRateInFuture());
        assertTrue(other.isFinishing());
    }

    @Test
    public void settingsSendMoreAppsRateShareAndFeedbackIntents() {
        MySettingsActivity settings = Robolectric.buildActivity(MySettingsActivity.class).setup().get();
        String pkg = app.getPackageName();

        click(settings.findViewById(R.id.cv_more));
        // More apps opens the developer's page in the store rather than a single app.
        assertEquals("market://developer?id=Example+Studio", started(settings).getDataString());

        click(settings.findViewById(R.id.cv_rate));
        assertStore(started(settings), pkg);
        // Rated from the settings: the rate dialog is never shown again.
        assertFalse(TohSeoModules.getInstance(app).isNeedShowRateDialog());

        click(settings.findViewById(R.id.cv_share));
        Intent share = chosen(started(settings));
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text carries the app's store details link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + pkg));

        click(settings.findViewById(R.id.cv_feedback));
        Intent mail = chosen(started(settings));
        assertEquals("mailto:feedback@mail.example", mail.getDataString());
        // The feedback subject starts with the feedback title string.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith(app.getString(R.string.title_feedback_seo)));
    }

    @Test
    public void giftAppsDialogShowsCacheFilledAtStartAndRefreshes() throws Exception {
        // MyApplication's init fetched every list into the cache.
        waitFor(() -> cache(0).size() == 8);
        assertEquals(2, cache(2).size());

        MainLockScreenActivity main = mainScreen();
        // The dialog appears asynchronously, so the test waits for it rather than calling shown
        // once.
        TohSeoModules.getInstance(app).showGiftApps(main);
        waitFor(() -> shown(main, TohSeoAppsDialog.class) != null);
        TohSeoAppsDialog dialog = shown(main, TohSeoAppsDialog.class);
        assertEquals(app.getString(R.string.title_gift_apps_toh_seo),
                ((android.support.v7.widget.Toolbar) dialog.getDialog().findViewById(R.id.tool_bar)).getTitle());
        RecyclerView list = dialog.getDialog().findViewById(R.id.rv_apps);
        View refresh = dialog.getDialog().findViewById(R.id.horizontal_refresh_view);
        // The server's answer hides the refresh indicator and keeps the two gift apps, by name.
        waitFor(() -> refresh.getVisibility() == View.GONE && list.getChildCount() == 2);
        // Order matters: rows follow the list as given, by name.
        assertEquals("[Block Puzzle, Tune Box]", names(list).toString());
        assertEquals(View.GONE, dialog.getDialog().findViewById(R.id.lnl_empty).getVisibility());

        // Tapping a row for an app that is not installed opens its store page.
        list.getChildAt(0).performClick();
        assertStore(started(main), "com.sample.puzzle");
    }

    @Test
    public void allAppsScreenOpensWithCachedListAndRefreshes() throws Exception {
        waitFor(() -> cache(0).size() == 8);
        MainLockScreenActivity main = mainScreen();
        TohSeoModules.getInstance(app).showAllAppsAct(main);
        // peek leaves the intent in the queue for started to drain.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = started(main);
        assertEquals(TohAppsActivity.class.getName(), intent.getComponent().getClassName());
        // The screen is handed the 8 cached apps in APPS_PARAMS.
        assertEquals(8, ((List<?>) intent.getSerializableExtra("APPS_PARAMS")).size());

        // Only create runs here, so the refresh indicator can be checked before start triggers the
        // refresh.
        ActivityController<TohAppsActivity> controller = Robolectric.buildActivity(TohAppsActivity.class, intent).create();
        TohAppsActivity screen = controller.get();
        assertEquals(app.getString(R.string.title_all_apps_toh_seo), screen.getSupportActionBar().getTitle());
        RecyclerView list = screen.findViewById(R.id.rv_apps);
        View refresh = screen.findViewById(R.id.horizontal_refresh_view);
        assertEquals(View.VISIBLE, refresh.getVisibility());
        controller.start().resume().visible();
        // After resume, the refresh completes and hides the indicator.
        waitFor(() -> refresh.getVisibility() == View.GONE);
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals("Block Puzzle", names(list).get(0));

        list.getChildAt(1).performClick();
        // Row 1 is this package, not installed yet, so it goes to the store.
        assertStore(started(screen), "com.sample.notepad");

        // An installed app opens itself instead.
        install("com.sample.notepad", true);
        list.getChildAt(1).performClick();
        // Once installed with a launcher, the same row starts that package's own activity.
        assertEquals("com.sample.notepad", started(screen).getComponent().getPackageName());
        // One installed with no screen to launch goes to the store.
        install("com.sample.calculator", false);
        list.getChildAt(2).performClick();
        assertStore(started(screen), "com.sample.calculator");
    }

    @Test
    public void allAppsScreenOpenedWithoutListShowsServerList() throws Exception {
        // No APPS_PARAMS: the list comes only from the server, for type 2.
        Intent intent = new Intent(app, TohAppsActivity.class).putExtra("TYPE_SHOW", 2);
        TohAppsActivity screen = Robolectric.buildActivity(TohAppsActivity.class, intent).setup().get();
        View refresh = screen.findViewById(R.id.horizontal_refresh_view);
        waitFor(() -> refresh.getVisibility() == View.GONE);
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.rv_apps)).getAdapter().getItemCount());
        assertEquals(View.GONE, screen.findViewById(R.id.lnl_empty).getVisibility());
    }

    @Test
    public void serverErrorStopsRefreshAndKeepsEmptyViewWithoutStoreButton() throws Exception {
        Intent intent = new Intent(app, TohAppsActivity.class)
                .putExtra("APPS_PARAMS", new ArrayList<TohApp>()).putExtra("TYPE_SHOW", 7);
        ActivityController<TohAppsActivity> controller = Robolectric.buildActivity(TohAppsActivity.class, intent).create();
        TohAppsActivity screen = controller.get();
        View refresh = screen.findViewById(R.id.horizontal_refresh_view);
        assertEquals(View.VISIBLE, refresh.getVisibility());
        controller.start().resume().visible();
        // The server knows no type 7 and answers an error.
        waitFor(() -> refresh.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lnl_empty).getVisibility());
        // The empty view stays, but its store button is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.btn_instore).getVisibility());
    }

    @Test
    public void proVersionIsAskedAfterItsCount() {
        MainLockScreenActivity main = mainScreen();
        TohSeoModules seo = TohSeoModules.getInstance(app);
        // Starting from 0, the first three calls show nothing and the fourth asks.
        for (int i = 0; i < 3; i++) {
            seo.askGetProVersion(main);
            assertNull(shown(main, AskGetProversionDialog.class));
        }
        seo.askGetProVersion(main);
        click(shown(main, AskGetProversionDialog.class), R.id.btn_ok_buy);
        // Buying opens the store for the package with ".pro" added, and the counter returns to 0.
        assertStore(started(main), app.getPackageName() + ".pro");
        assertEquals(0, prefs.getTimeCountAskGetProversion());

        // After the reset, four more calls ask again.
        for (int i = 0; i < 4; i++) {
            seo.askGetProVersion(main);
        }
        click(shown(main, AskGetProversionDialog.class), R.id.btn_no_thank);
        assertNull(shown(main, AskGetProversionDialog.class));
        // No thanks stops the asking for good.
        for (int i = 0; i < 8; i++) {
            seo.askGetProVersion(main);
        }
        assertNull(shown(main, AskGetProversionDialog.class));
    }
}
