/*
 * Runs the whole crop flow under Robolectric, from picking a picture to each action on the result
 * screen. The setup method writes a 300x300 solid red PNG into external storage and registers an
 * in-memory media provider that lists it. It then selects the gallery source in MainActivity, taps
 * the first grid item and feeds the started intent to CropImageActivity. After pressing done
 * there, it builds CropResultActivity from the intent that results. Each test clicks one result
 * button and checks the outcome: the wallpaper, the lock background, the save folder, the share
 * intent or the live pools. The shows helper polls the view tree for a message while advancing the
 * main looper.
 */
package com.isseiaoki.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gartevia.wallpaper.FromGalleryFragment;
import com.gartevia.wallpaper.MainActivity;
import com.gartevia.wallpaper.Preferences;
import com.obralix.wallpaper.password.lockscreen.R;
import com.obralix.wallpaper.password.lockscreen.utils.LockUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/** A picture in the MediaStore, picked in the gallery grid, cropped, then each result action. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropFlowTest {
    /** The device's media provider, holding the rows the test inserts. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Rows are kept in insertion order; every query returns all of them and ignores the
         * selection, arguments and sort order.
         */
        final ArrayList<ContentValues> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        /**
         * Returns the table uri it was given rather than a per-row uri.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { rows.add(values); return uri; }
        /**
         * The projection must be non-null because its length sizes each row; a column that a row
         * lacks comes back as null.
         */
        @Override public Cursor query(Uri uri, String[] projection, String sel, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) values[i] = row.getAsString(projection[i]);
                cursor.addRow(values);
            }
            return cursor;
        }
        /**
         * The flow only inserts and queries, so type, delete and update answer null or zero and
         * change nothing.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Every path the app writes to is built from this root, so the tests look for files under it.
     */
    private final String root = Environment.getExternalStorageDirectory().getAbsolutePath();
    private CropResultActivity result;
    /**
     * A file uri, so getPath gives the cropped image's location on disk.
     */
    private Uri cropped;

    @Before
    public void pickAndCrop() throws Exception {
        // AsyncTasks run their background step on the calling thread, so the gallery and crop work
        // finish inside the call that starts them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        File picture = new File(root + "/DCIM/red.png");
        // DCIM does not exist in a fresh external storage directory.
        picture.getParentFile().mkdirs();
        // A single solid colour lets any later crop or wallpaper be checked by sampling one pixel.
        Bitmap red = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Registered under the media authority, so the app's queries on MediaStore's external
        // images uri reach this provider.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
        ContentValues row = new ContentValues();
        // The DATA path is what the gallery later passes on as KEY_IMAGE_PATH, as the assertion
        // below checks.
        row.put(MediaStore.MediaColumns.DATA, picture.getAbsolutePath());
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "red.png");
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);

        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((Spinner) host.findViewById(R.id.source_spinner)).setSelection(1); // the gallery
        // Advances the looper 100 ms so delayed work triggered by the spinner selection, such as
        // loading the grid, runs before the grid is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        GridView grid = host.findViewById(R.id.galleryGridView);
        // Position 0 is the only inserted picture; the row view is built straight from the adapter
        // and its item_1 child holds the click handler.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_1).performClick();
        Intent crop = shadowOf(host).getNextStartedActivity();
        assertEquals(picture.getAbsolutePath(), crop.getStringExtra(FromGalleryFragment.KEY_IMAGE_PATH));

        CropImageActivity cropScreen = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        cropScreen.findViewById(R.id.buttonDone).performClick();
        Intent resultIntent = shadowOf(cropScreen).getNextStartedActivity();
        // The result intent's data is the cropped file.
        cropped = resultIntent.getData();
        // The frame has the screen's shape.
        Bitmap made;
        try (FileInputStream in = new FileInputStream(cropped.getPath())) {
            made = BitmapFactory.decodeStream(in);
        }
        int screenW = context.getResources().getDisplayMetrics().widthPixels;
        int screenH = context.getResources().getDisplayMetrics().heightPixels;
        // Integer math with a tolerance of 1 for rounding. For example, a 320x470 screen gives
        // 96000 / 470 = 204.
        assertEquals(300 * screenW / screenH, made.getWidth(), 1);
        // A portrait screen is taller than it is wide, so the frame spans the square picture's
        // full height.
        assertEquals(300, made.getHeight());
        result = Robolectric.buildActivity(CropResultActivity.class, resultIntent).setup().get();
    }

    @Test
    public void setAsWallpaper() {
        result.findViewById(R.id.setwall).performClick();
        // Runs the work that the click posted before the wallpaper is read.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap wall = shadowOf(WallpaperManager.getInstance(context)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // The centre pixel must still be the source red.
        assertEquals(Color.RED, wall.getPixel(wall.getWidth() / 2, wall.getHeight() / 2));
        assertTrue(shows(result, context.getString(R.string.set_as_wall_done)));
    }

    @Test
    public void setAsLockBackgroundTurnsLiveBackgroundOff() {
        // Live background is switched on first so the test can show that the action turns it off.
        LockUtils.setEnableLiveBg(context, true);
        result.findViewById(R.id.set_lock_background).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The copy is named cropped.png inside the temporary background folder under the storage
        // root.
        File copy = new File(root + context.getString(R.string.cropped_save_location_temporary_bg) + "cropped.png");
        assertTrue(copy.exists());
        // The stored background is the copy's file uri as a string, not a plain path.
        assertEquals(Uri.fromFile(copy).toString(), LockUtils.getBackgroundPath(context));
        assertFalse(LockUtils.getEnableLiveBg(context));
    }

    @Test
    public void saveTwiceSaysAlreadySaved() {
        File folder = new File(root + context.getString(R.string.cropped_save_location));
        result.findViewById(R.id.savewall).performClick();
        // The first save must leave exactly one file in the folder, so the folder has to exist by
        // then.
        assertEquals(1, folder.list().length);
        assertTrue(shows(result, context.getString(R.string.cropped_file_save_success)));
        result.findViewById(R.id.savewall).performClick();
        // The second click adds no file and shows a different message.
        assertEquals(1, folder.list().length);
        assertTrue(shows(result, context.getString(R.string.cropped_file_already_saved)));
    }

    @Test
    public void shareSendsTheCroppedImage() {
        result.findViewById(R.id.sharewall).performClick();
        Intent chooser = shadowOf(result).getNextStartedActivity();
        // The share goes out wrapped in a chooser, with the actual send intent carried in
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream goes through the app's FileProvider authority, package name plus
        // ".fileprovider", instead of a raw file uri.
        assertEquals(context.getPackageName() + ".fileprovider", stream.getAuthority());
        // The provider uri ends in the same file name as the cropped file.
        assertEquals(new File(cropped.getPath()).getName(), stream.getLastPathSegment());
        // Without the read grant, the receiving app could not open the provider uri.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void addToBothLivePoolsOnceOnly() {
        Preferences preferences = new Preferences(context);
        // Two rounds of opening the add dialog and confirming; the second must not add a
        // duplicate.
        for (int round = 0; round < 2; round++) {
            result.findViewById(R.id.addToLW).performClick();
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        }
        assertEquals(1, preferences.getListLiveBg().size());
        assertEquals(1, preferences.getListLiveWall().size());
        assertTrue(new File(preferences.getListLiveBg().get(0)).exists());
        // The wall pool entry is a copy under the temporary wall location, not the cropped file
        // itself.
        assertTrue(preferences.getListLiveWall().get(0).startsWith(root + context.getString(R.string.cropped_temporary_location_wall)));
        assertTrue(new File(preferences.getListLiveWall().get(0)).exists());
        assertTrue(shows(result, context.getString(R.string.live_wall_pool_already_added)));
    }

    /** Waits up to twenty seconds for a message with this text on the screen. */
    public static boolean shows(Activity activity, String text) {
        // It checks before each step, so text that is already showing returns at once. Each of the
        // 40 steps advances the looper by 500 ms, for 20 s of looper time in total.
        for (int i = 0; i < 40; i++) {
            if (contains(activity.getWindow().getDecorView(), text)) return true;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        return false;
    }

    /**
     * Depth-first search: a TextView counts only if isShown, which needs it and all its ancestors
     * visible and attached. A substring of its text is enough.
     */
    private static boolean contains(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text))
            return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (contains(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }
}
