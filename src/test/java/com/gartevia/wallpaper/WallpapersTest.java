/*
 * Robolectric tests of the wallpaper browser: MainActivity's source spinner, the built-in,
 * gallery, newest, category and search lists, previews, setting wallpapers and grid column
 * changes. Online lists come from a stub HTTP server started once per class, and served reads the
 * same endpoints so assertions compare against what the server returns rather than fixed names.
 * Because downloads run on real threads, waitFor keeps pumping the main looper until a condition
 * holds. Some tests hold AsyncTask work in held and run it with runHeld on a separate thread, to
 * show that background steps never touch the list and that late results do not crash. dragRows
 * forces a fresh layout to count visible rows.
 */
package com.gartevia.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gartevia.wallpaper.Walls.AbsWalls;
import com.gartevia.wallpaper.Walls.CustomWallGridAdapter;
import com.gartevia.wallpaper.Walls.WallByCategory;
import com.gartevia.wallpaper.Walls.WallSearchFragment;
import com.gartevia.wallpaper.Walls.WallsByTrend;
import com.gartevia.wallpaper.custom.view.MyAutoCompleteSearchView;
import com.isseiaoki.crop.CropImageActivity;
import com.obralix.wallpaper.password.lockscreen.MainLockScreenActivity;
import com.obralix.wallpaper.password.lockscreen.R;
import com.obralix.wallpaper.password.lockscreen.service.LockSlideService;
import com.obralix.wallpaper.password.lockscreen.utils.LockUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubs.StubServers;

/** The wallpaper screens: sources, online lists through the stub server, previews, grid columns. */
@RunWith(RobolectricTestRunner.class)
public class WallpapersTest {
    /**
     * Base URL of the stub server; query strings such as "newest&page=1" are appended to it as
     * they are.
     */
    private static String api;

    @BeforeClass
    public static void startServer() {
        api = StubServers.wallpaperApi();
    }

    /**
     * Reads the whole response body (the \A delimiter makes next return everything) and returns
     * its "wallpapers" array, e.g. entry 0 of "newest&page=1" is the first item that page lists.
     */
    private static JSONArray served(String query) throws Exception {
        try (InputStream in = new URL(api + query).openStream()) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("wallpapers");
        }
    }

    /** Runs the main looper (and its clock) until the condition holds, while HTTP runs for real. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Wall-clock deadline of 30 seconds, since network threads run in real time and are not
        // driven by the looper clock.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            // Each round moves the looper clock forward 20 ms so delayed posts fire, then sleeps
            // 10 ms of real time so HTTP threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /**
     * Returns only once the server's categories have been merged into the spinner and the built-in
     * list is the current fragment, so later spinner positions are valid.
     */
    private static MainActivity openMain() throws InterruptedException {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final Spinner sources = main.findViewById(R.id.source_spinner);
        // The seven fixed sources, then the server's four categories.
        waitFor(() -> sources.getCount() == 11 && main.currentFragment() instanceof FromAppFragment);
        return main;
    }

    /**
     * Selecting a position swaps the fragment; waiting for its view too means findViewById on the
     * activity then reaches the new fragment's grid.
     */
    private static <T extends Fragment> T show(final MainActivity main, int position, final Class<T> type)
            throws InterruptedException {
        ((Spinner) main.findViewById(R.id.source_spinner)).setSelection(position);
        waitFor(() -> type.isInstance(main.currentFragment()) && main.currentFragment().getView() != null);
        return type.cast(main.currentFragment());
    }

    /**
     * Counts adapter entries; in the paired grids each entry is one row of two, so 25 wallpapers
     * give 13.
     */
    private static void waitRows(final GridView grid, final int rows) throws InterruptedException {
        waitFor(() -> grid.getAdapter().getCount() == rows);
    }

    /**
     * Builds the first entry's view with no recycled view and reads the name shown in it.
     */
    private static String firstName(GridView grid, int nameId) {
        return ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(nameId)).getText().toString();
    }

    /** Taps the list item at this position in the latest dialog. */
    public static void choose(int position) {
        RecyclerView list = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        // The position must be laid out within that height, or no view holder is found.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Both the lock screen's change button and the Papuh screen forward to MainActivity, whose
     * spinner ends with the server's categories, Nature first and Animals at position 10.
     */
    @Test
    public void lockHomeAndForwarderOpenWallpapers_withBuiltInAndServerCategories() throws Exception {
        MainLockScreenActivity home = Robolectric.buildActivity(MainLockScreenActivity.class).setup().get();
        home.findViewById(R.id.change_wallpaper).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        Activity papuh = Robolectric.buildActivity(Papuh.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(papuh).getNextStartedActivity().getComponent().getClassName());

        MainActivity main = openMain();
        Spinner sources = main.findViewById(R.id.source_spinner);
        assertEquals("Nature", sources.getItemAtPosition(MainActivity.FIRST_CATEGORY));
        assertEquals("Animals", sources.getItemAtPosition(10));
        // 16 built-in wallpapers, two a row.
        assertEquals(8, ((GridView) main.findViewById(R.id.galleryGridView)).getAdapter().getCount());
    }

    /**
     * Newest pages load 15 rows; reaching the last row appends page 2, next jumps to page 3 (5
     * more rows, 35), and previous then shows page 2 alone, which proves reaching the end on the
     * last page did not advance the page.
     */
    @Test
    public void newest_listsServerPages_scrollNextAndPrevious() throws Exception {
        MainActivity main = openMain();
        show(main, 2, WallsByTrend.class);
        GridView grid = main.findViewById(R.id.gridView);
        waitRows(grid, 15);
        assertEquals(served("newest&page=1").getJSONObject(0).getString("sub_category"), firstName(grid, R.id.name_1));
        assertEquals(main.getString(R.string.newest), main.getSupportActionBar().getTitle().toString());

        // Selecting the last row is what counts as reaching the end.
        grid.setSelection(14); // scrolled to the end: page 2 follows
        waitRows(grid, 30);
        assertEquals(served("newest&page=2").getJSONObject(0).getString("sub_category"),
                ((TextView) grid.getAdapter().getView(15, null, grid).findViewById(R.id.name_1)).getText());
        View next = main.findViewById(R.id.next);
        next.performClick(); // page 3, the last, holds 10
        waitRows(grid, 35);
        // Page 3 is the last, so next is disabled.
        assertFalse(next.isEnabled());
        for (int i = 0; i < 2; i++) { // the end of the last page, reached twice, stays page 3
            grid.setSelection(0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            grid.setSelection(34);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        main.findViewById(R.id.previous).performClick(); // page 2 again, alone
        waitRows(grid, 15);
        assertEquals(served("newest&page=2").getJSONObject(0).getString("sub_category"), firstName(grid, R.id.name_1));
    }

    /** Background work that the tests below hold back, then run on a worker thread as AsyncTask would. */
    private final List<Runnable> held = new ArrayList<>();

    /**
     * Copies and clears held first, so tasks queued while this runs wait for a later call; the
     * work runs in order on one new thread, and the first exception stops it and is returned, or
     * null if all finished.
     */
    private Throwable runHeld() throws InterruptedException {
        final List<Runnable> work = new ArrayList<>(held);
        held.clear();
        final AtomicReference<Throwable> thrown = new AtomicReference<>();
        Thread worker = new Thread(() -> {
            try {
                for (Runnable r : work) r.run();
            } catch (Throwable e) {
                thrown.set(e);
            }
        });
        worker.start();
        worker.join();
        return thrown.get();
    }

    /**
     * Returns the toolbar's search view once the search fragment has made its menu item visible.
     */
    private static MyAutoCompleteSearchView openSearch(MainActivity main) throws InterruptedException {
        show(main, MainActivity.SOURCE_SEARCH, WallSearchFragment.class);
        Toolbar toolbar = main.findViewById(R.id.tool_bar);
        waitFor(() -> toolbar.getMenu().findItem(R.id.action_search) != null
                && toolbar.getMenu().findItem(R.id.action_search).isVisible());
        return (MyAutoCompleteSearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
    }

    /**
     * While page 2's download is held, the end is reached again; the background part runs cleanly
     * off the UI thread, the list stays at 15 until the main thread applies the result, and then
     * exactly one page is appended (30 rows, page 2 at entry 15).
     */
    @Test
    public void newest_endReachedAgainWhilePageTwoLoads_getsPageTwo_onTheUiThread() throws Exception {
        MainActivity main = openMain();
        WallsByTrend trend = show(main, 2, WallsByTrend.class);
        GridView grid = main.findViewById(R.id.gridView);
        waitRows(grid, 15);
        // From here each AsyncTask is held instead of run, so the request stays pending across the
        // scrolling.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        for (int row : new int[] {14, 0, 14}) { // the end, away, the end again while page 2 waits
            grid.setSelection(row);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertNull(runHeld());
        trend.updateGridView(); // the list is not yet changed before the UI thread takes the page
        assertEquals(15, grid.getAdapter().getCount());
        // Null restores the normal executor, so the UI-thread part of the finished task can be
        // delivered.
        ShadowPausedAsyncTask.overrideExecutor(null);
        waitRows(grid, 30);
        assertEquals(served("newest&page=2").getJSONObject(0).getString("sub_category"),
                ((TextView) grid.getAdapter().getView(15, null, grid).findViewById(R.id.name_1)).getText());
    }

    /**
     * A search download is held while the user moves through three other lists; running it
     * afterwards and idling must raise nothing, since its fragment is gone.
     */
    @Test
    public void listsLeftWhileTheirDownloadsWait_doNotCrash() throws Exception {
        MainActivity main = openMain();
        MyAutoCompleteSearchView search = openSearch(main);
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        search.setQuery("city", true);
        show(main, 2, WallsByTrend.class);
        show(main, MainActivity.FIRST_CATEGORY, WallByCategory.class);
        show(main, 0, FromAppFragment.class);
        assertNull(runHeld());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A search for "t" finds 64 results in pages of 30, 30 and 4; picking page 3 in the page
     * dialog shows its 4 results as "3/3", and previous then shows page 2's 30 alone as "2/3".
     */
    @Test
    public void search_chosenPageAndPrevious_showThatPageAlone() throws Exception {
        MainActivity main = openMain();
        MyAutoCompleteSearchView search = openSearch(main);
        GridView grid = main.findViewById(R.id.gridView);
        TextView page = main.findViewById(R.id.page);
        assertFalse(page.isEnabled()); // no page to go to before a search
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        search.setQuery("t", true);
        // Running the background step off the UI thread must not throw, and it must leave the grid
        // empty.
        assertNull(runHeld());
        assertEquals(0, grid.getAdapter().getCount()); // the list changes on the UI thread only
        ShadowPausedAsyncTask.overrideExecutor(null);
        waitRows(grid, 30); // 64 found: pages of 30, 30 and 4

        page.performClick();
        MaterialDialog pick = (MaterialDialog) ShadowDialog.getLatestDialog();
        pick.getInputEditText().setText("3");
        pick.getActionButton(DialogAction.POSITIVE).performClick();
        // Both the row count and the page label are awaited, as the label and the rows update
        // separately.
        waitFor(() -> grid.getAdapter().getCount() == 4 && "3/3".equals(page.getText().toString()));
        assertEquals(served("search&term=t&page=3").getJSONObject(0).getString("sub_category"), firstName(grid, R.id.grid_wall_name));
        main.findViewById(R.id.previous).performClick();
        waitFor(() -> grid.getAdapter().getCount() == 30 && "2/3".equals(page.getText().toString()));
        assertEquals(served("search&term=t&page=2").getJSONObject(0).getString("sub_category"), firstName(grid, R.id.grid_wall_name));
    }

    /**
     * A category lists its wallpapers newest first; choosing rating (position 1) in the sort
     * dialog stores 1 and reloads the same 13 rows in the server's rating order.
     */
    @Test
    public void category_listsItsWallpapers_andSortChangeReloadsInTheNewOrder() throws Exception {
        MainActivity main = openMain();
        show(main, MainActivity.FIRST_CATEGORY, WallByCategory.class);
        GridView grid = main.findViewById(R.id.gridView);
        waitRows(grid, 13); // Nature's 25 wallpapers
        assertEquals("Nature", main.getSupportActionBar().getTitle().toString());
        assertEquals(served("category&id=1&sort=newest").getJSONObject(0).getString("sub_category"), firstName(grid, R.id.name_1));

        Toolbar toolbar = main.findViewById(R.id.tool_bar);
        assertTrue(toolbar.getMenu().findItem(R.id.sort_by).isVisible());
        // The sort item is visible only on this list, so its action is invoked through the toolbar
        // menu.
        toolbar.getMenu().performIdentifierAction(R.id.sort_by, 0);
        choose(1); // rating
        waitFor(() -> new Preferences(main).getOnlineWallSortType() == 1);
        String best = served("category&id=1&sort=rating").getJSONObject(0).getString("sub_category");
        waitFor(() -> grid.getAdapter().getCount() == 13 && best.equals(firstName(grid, R.id.name_1)));
    }

    /**
     * One search fills 20 rows, one with no match shows the notice and an empty grid, and after
     * leaving for the built-in list and coming back, the search field still suggests both earlier
     * queries with "city" first.
     */
    @Test
    public void search_findsResults_showsNoticeForNone_andKeepsHistory() throws Exception {
        MainActivity main = openMain();
        show(main, MainActivity.SOURCE_SEARCH, WallSearchFragment.class);
        Toolbar toolbar = main.findViewById(R.id.tool_bar);
        waitFor(() -> toolbar.getMenu().findItem(R.id.action_search) != null
                && toolbar.getMenu().findItem(R.id.action_search).isVisible());
        MyAutoCompleteSearchView search = (MyAutoCompleteSearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        GridView grid = main.findViewById(R.id.gridView);
        View none = main.findViewById(R.id.no_result_found);

        search.setQuery("city", true);
        // The search grid has one result per row, so 20 rows are 20 results.
        waitRows(grid, 20);
        assertEquals(served("search&term=city").getJSONObject(0).getString("sub_category"), firstName(grid, R.id.grid_wall_name));
        assertEquals(View.GONE, none.getVisibility());

        search.setQuery("nothing like this", true);
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(0, grid.getAdapter().getCount());

        show(main, 0, FromAppFragment.class);
        assertEquals(main.getString(R.string.main_source_built_in), main.getSupportActionBar().getTitle().toString());
        show(main, MainActivity.SOURCE_SEARCH, WallSearchFragment.class);
        waitFor(() -> toolbar.getMenu().findItem(R.id.action_search).isVisible());
        AutoCompleteTextView field = toolbar.getMenu().findItem(R.id.action_search).getActionView()
                .findViewById(android.support.v7.appcompat.R.id.search_src_text);
        assertEquals(2, field.getAdapter().getCount());
        assertEquals("city", field.getAdapter().getItem(0));
    }

    /**
     * The second built-in wallpaper (item_2 of row 0) opens a preview by resource id, sets the
     * system wallpaper, then becomes the lock background; storing it turns live background off,
     * and the slide lock window shows it.
     */
    @Test
    public void builtInWallpaper_setAsLockBackground_showsOnTheSlideLock() throws Exception {
        MainActivity main = openMain();
        GridView grid = main.findViewById(R.id.galleryGridView);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_2).performClick();
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(R.drawable.wall_2, preview.getIntExtra(FromAppFragment.KEY_IMAGE_RESOURCE, 0));

        Context app = RuntimeEnvironment.getApplication();
        // Live background is switched on first, so the later check shows that setting a fixed
        // background turns it off.
        LockUtils.setEnableLiveBg(app, true);
        Activity screen = Robolectric.buildActivity(ResourcePreviewActivity.class, preview).setup().get();
        screen.findViewById(R.id.btn_set_wallpaper).performClick();
        assertEquals(screen.getString(R.string.preview_wallpaper_set), ShadowToast.getTextOfLatestToast());
        assertTrue(WallpaperManager.getInstance(app).getWallpaperId(WallpaperManager.FLAG_SYSTEM) > 0);
        screen.findViewById(R.id.btn_set_lock_background).performClick();
        // A built-in background is stored as its resource id written out as text, not as a file
        // path.
        assertEquals(String.valueOf(R.drawable.wall_2), LockUtils.getBackgroundPath(app));
        assertFalse(LockUtils.getEnableLiveBg(app));

        // With the overlay permission granted, the service adds its lock view; the newest window
        // is taken as that view.
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildService(LockSlideService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        View lock = windows.get(windows.size() - 1);
        assertEquals(R.drawable.wall_2, shadowOf(lock.getBackground()).getCreatedFromResId());
    }

    /**
     * An online preview downloads the file to walls_save_location as id.png with the server's
     * file_size, opens the WallsFragment screen, which passes the file's path to the crop
     * activity; a second preview of a saved file opens at once without waiting.
     */
    @Test
    public void onlinePreview_downloadsTheFile_thenOpensItForCropping() throws Exception {
        MainActivity main = openMain();
        show(main, 2, WallsByTrend.class);
        GridView grid = main.findViewById(R.id.gridView);
        waitRows(grid, 15);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_1).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        JSONObject first = served("newest&page=1").getJSONObject(0);
        assertEquals(first.getString("url_image"), open.getStringExtra(AbsWalls.WALL_URL));

        final Activity preview = Robolectric.buildActivity(OnlineWallPreview.class, open).setup().get();
        preview.findViewById(R.id.btn_detail).performClick();
        // The download is real, so the next activity starts only after it completes.
        waitFor(() -> shadowOf(preview).peekNextStartedActivity() != null);
        Intent shown = shadowOf(preview).getNextStartedActivity();
        assertEquals(WallsFragment.class.getName(), shown.getComponent().getClassName());
        File saved = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + main.getString(R.string.walls_save_location), first.getString("id") + ".png");
        assertEquals(first.getLong("file_size"), saved.length());

        Activity walls = Robolectric.buildActivity(WallsFragment.class, shown).setup().get();
        walls.findViewById(R.id.btn_crop_and_set).performClick();
        Intent crop = shadowOf(walls).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(saved.getAbsolutePath(), crop.getStringExtra(FromGalleryFragment.KEY_IMAGE_PATH));

        // Already saved: a new preview opens it at once.
        Activity again = Robolectric.buildActivity(OnlineWallPreview.class, open).setup().get();
        again.findViewById(R.id.btn_detail).performClick();
        // No waitFor here: an already saved file must start the screen during the click itself.
        assertEquals(WallsFragment.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Sixteen built-in wallpapers fill 8 rows at two columns, 4 at four (position 3) and 16 at one
     * (position 0); the menu also opens both live settings screens.
     */
    @Test
    public void menu_gridColumnsChangeTheRows_andLiveSettingsOpen() throws Exception {
        MainActivity main = openMain();
        GridView grid = main.findViewById(R.id.galleryGridView);
        assertEquals(8, grid.getAdapter().getCount());
        shadowOf(main).clickMenuItem(R.id.action_grid_columns);
        choose(3); // four columns
        assertEquals(4, new Preferences(main).gridCount());
        assertEquals(4, grid.getAdapter().getCount());
        shadowOf(main).clickMenuItem(R.id.action_grid_columns);
        choose(0); // one column
        assertEquals(16, grid.getAdapter().getCount());
        shadowOf(main).clickMenuItem(R.id.action_live_background);
        assertEquals(LiveBackgroundSettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.action_live_wallpaper);
        assertEquals(LiveWallSettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Lays the grid out tall, makes the change, then drags the grid: a drag lays out its rows anew. */
    private static int dragRows(GridView grid, Runnable change) {
        // The grid is 20000 pixels tall, so every row fits and the child count equals the row
        // count.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 20000);
        change.run();
        // A down then a 100-pixel move makes the grid lay out its children again under the new
        // column count.
        grid.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
        grid.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
        return grid.getChildCount();
    }

    /**
     * Sixteen media store entries make the gallery hold 16 pictures; at four columns both the
     * built-in and the gallery grids lay out 4 rows.
     */
    @Test
    public void builtInAndGalleryGrids_showEveryRowAfterTheColumnsChange() throws Exception {
        for (int i = 0; i < 16; i++) {
            ContentValues picture = new ContentValues();
            picture.put(MediaStore.Images.Media.DISPLAY_NAME, "p" + i + ".jpg");
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture);
        }
        final MainActivity main = openMain();
        final Preferences preferences = new Preferences(main);
        Runnable fourColumns = () -> { preferences.setGridCount(4); main.updateGridView(); };
        assertEquals(4, dragRows(main.findViewById(R.id.galleryGridView), fourColumns)); // 16 built-in: 8 rows to 4
        // Back to two columns, so the gallery opens at 8 rows and the change to four is visible
        // again.
        preferences.setGridCount(2);
        show(main, MainActivity.SOURCE_GALLERY, FromGalleryFragment.class);
        assertEquals(4, dragRows(main.findViewById(R.id.galleryGridView), fourColumns)); // 16 pictures: 8 rows to 4
    }

    /**
     * Ten wallpapers at one column are 10 rows; at four columns they are 3, the last row holding
     * 2.
     */
    @Test
    public void onlineGrid_showsEveryRowAfterTheColumnsChange() throws Exception {
        MainActivity main = openMain();
        List<Map<String, String>> walls = new ArrayList<>();
        for (int i = 0; i < 10; i++) walls.add(Collections.singletonMap(AbsWalls.NAME, "w" + i));
        final CustomWallGridAdapter adapter = new CustomWallGridAdapter(main, walls, 1);
        GridView grid = new GridView(main);
        ((ViewGroup) main.findViewById(R.id.main_container)).addView(grid);
        grid.setAdapter(adapter);
        assertEquals(3, dragRows(grid, () -> adapter.setColumnsQuantity(4))); // 10 rows to 3
    }

    /**
     * The gallery's image query fails, yet choosing four columns must still succeed, leaving an
     * empty grid.
     */
    @Test
    public void gallery_whoseImagesCannotBeRead_takesAColumnChange() throws Exception {
        // A media store that refuses the query, as without the storage permission.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new FileProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                throw new SecurityException("no storage permission");
            }
        });
        MainActivity main = openMain();
        show(main, MainActivity.SOURCE_GALLERY, FromGalleryFragment.class);
        shadowOf(main).clickMenuItem(R.id.action_grid_columns);
        choose(3);
        assertEquals(0, ((GridView) main.findViewById(R.id.galleryGridView)).getAdapter().getCount());
    }

    /**
     * After Palette builds a palette for a bitmap, dropping the test's only reference must let the
     * collector free it, so Palette holds it weakly at most.
     */
    @Test
    public void palette_keepsNoBitmapAlive() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        Palette.instance().transform(bitmap);
        assertTrue(Palette.getPalette(bitmap) != null);
        WeakReference<Bitmap> ref = new WeakReference<>(bitmap);
        bitmap = null;
        // Up to 50 collections, 10 ms apart, stopping as soon as the bitmap is gone.
        for (int i = 0; i < 50 && ref.get() != null; i++) {
            System.gc();
            Thread.sleep(10);
        }
        assertNull(ref.get());
    }
}
