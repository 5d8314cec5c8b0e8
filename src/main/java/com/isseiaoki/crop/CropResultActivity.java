/*
 * Shows a cropped image and offers actions on it: setting it as the wallpaper, setting it as the
 * background through LockUtils, saving a copy, sharing it, and adding copies to the live wallpaper
 * and live background lists kept in Preferences. onCreate reads the image URI from the intent and
 * builds a timestamped file name from it. It then loads a downscaled bitmap on a single-thread
 * executor that posts the result back to the main thread, and wires each button. File actions copy
 * bytes from the URI's path into directories under external storage that are named by string
 * resources. The wallpaper and background actions run in WallpaperTask, whose result picks the
 * final snackbar message. onDestroy shuts down the executor and destroys the banner ad.
 */
package com.isseiaoki.crop;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.github.mrengineer13.snackbar.SnackBar;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.isseiaoki.simplecropview.util.Utils;
import com.jpardogo.android.googleprogressbar.library.ChromeFloatingCirclesDrawable;
import com.jpardogo.android.googleprogressbar.library.GoogleProgressBar;
import com.gartevia.wallpaper.Preferences;
import com.obralix.wallpaper.password.lockscreen.R;
import com.obralix.wallpaper.password.lockscreen.utils.LockUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CropResultActivity extends FragmentActivity {
    private static final String TAG = CropResultActivity.class.getSimpleName();

    private Button wallButton;
    private Button backgroundButton;
    private GoogleProgressBar progressBar;
    private FloatingActionButton saveButton;
    private FloatingActionButton shareButton;
    private FloatingActionButton addToLiveWallButton;

    Activity activity;

    Preferences preferences;
    private ImageView resultImage;
    private String fileName;
    private ExecutorService executor;
    Uri imageUri;
    AdView adView;

    public static Intent createIntent(Activity activity, Uri uri) {
        // The image travels as the intent's data, which onCreate reads back with getData().
        Intent intent = new Intent(activity, CropResultActivity.class);
        intent.setData(uri);
        return intent;
    }

    public static String getFileExtension(String path) {
        // Returns everything after the last dot, so "/x/photo.jpg" gives "jpg". With no dot,
        // lastIndexOf returns -1, +1 makes it 0, and the whole string comes back. A dot only in a
        // directory name returns the rest of the path, so "/a.b/c" gives "b/c".
        return path.substring(path.lastIndexOf(".") + 1, path.length());
    }

    private boolean setWallpaper(Uri uri) {
        // The stream is opened through the ContentResolver, and try-with-resources closes it after
        // setStream finishes or throws.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
            // Any failure, including an unreadable URI, is printed and returned as false, so the
            // caller reports it instead of success.
            wallpaperManager.setStream(in);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Copies the image into the temporary background directory under the given name and returns
     * whether the copy succeeded. Only the URI's path is used, read as a local file, so the URI
     * has to name a real file on disk. An existing file with the same name is truncated and
     * overwritten.
     */
    private boolean copyToTemporaryBackground(Uri sourceUri, String fileName) {
        try {
            String dirPath;
            dirPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + getString(R.string.cropped_save_location_temporary_bg);
            File dir = new File(dirPath);
            if (!dir.exists()) {
                // The result of mkdirs is not checked. If the directory still does not exist,
                // opening the output stream throws and the method returns false.
                dir.mkdirs();
            }
            try (InputStream in = new FileInputStream(new File(sourceUri.getPath()));
                 OutputStream out = new FileOutputStream(dirPath + fileName)) {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                // Copies in 1 KB chunks until read returns -1 at end of file, writing only the len
                // bytes actually read each time.
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                out.flush();
            }

            return true;
        } catch (FileNotFoundException ex) {
            Log.e("tag", ex.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
        return false;
    }

    /**
     * Picks the target directory from the flags. Any call with isTemporary false uses the save
     * location. With isTemporary true the save location is the default, isWallpapers switches to
     * the temporary wallpaper directory, and isBackground, which is checked last, wins if both
     * flags are set. For example, (true, true, false) writes to the temporary wallpaper directory
     * and (true, false, true) to the temporary background directory. The copy itself works like
     * copyToTemporaryBackground.
     */
    private boolean copyToStorage(Uri sourceUri, String fileName, boolean isTemporary,
                                  boolean isWallpapers, boolean isBackground) {
        try {
            String dirPath;
            if (isTemporary) {
                dirPath = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + getString(R.string.cropped_save_location);

                if (isWallpapers) {
                    dirPath = Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + getString(R.string.cropped_temporary_location_wall);
                }
                if (isBackground) {
                    dirPath = Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + getString(R.string.cropped_temporary_location_bg);
                }

            } else {
                dirPath = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + getString(R.string.cropped_save_location);
            }
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            try (InputStream in = new FileInputStream(new File(sourceUri.getPath()));
                 OutputStream out = new FileOutputStream(dirPath + fileName)) {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                out.flush();
            }

            return true;
        } catch (FileNotFoundException ex) {
            Log.e("tag", ex.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
        return false;
    }

    private void initAdView() {
        adView = (AdView) findViewById(R.id.adView);
        // The banner stays hidden until a load succeeds, so a failed or slow ad leaves no empty
        // space. Only onAdLoaded is overridden to show it again.
        adView.setVisibility(View.GONE);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("9868DEEE817194C155CC5B0330D851D0")
                .addTestDevice("4E62C6FA1991099B9CAC3F6505ADF0F8")
                .build();
        adView.loadAd(adRequest);
    }

    public int getMaxImageSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Uses the longer screen side, capped at 2048. For example, 1080 x 1920 gives 1920 and
        // 1440 x 2560 gives 2048.
        return Math.min(Math.max(metrics.widthPixels, metrics.heightPixels), 2048);
    }

    void showTypeChooser() {
        // Both list entries, indices 0 and 1, start out checked.
        Integer[] selected = new Integer[]{0, 1};
        new MaterialDialog.Builder(this)
                .title(R.string.title)
                .items(R.array.live_wall_type)
                .itemsCallbackMultiChoice(selected, new MaterialDialog.ListCallbackMultiChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                        // Index 0 adds to the background list and index 1 to the wallpaper list,
                        // handled in the order they appear in which. Each action shows its own
                        // snackbar.
                        for (int i : which) {
                            if (i == 0) {
                                addToLiveBackground();
                            }

                            if (i == 1) {
                                addToLiveWallpaper();
                            }
                        }
                        return true;
                    }
                })
                .positiveText(R.string.ok)
                .negativeText(android.R.string.cancel)
                .show();
    }

    void addToLiveWallpaper() {
        // The copy runs on every tap and overwrites the file of the same name. Only after it
        // succeeds does the Preferences check choose between the "already added" message and
        // recording the path.
        if (copyToStorage(imageUri, fileName, true, true, false)) {
            if (preferences.checkWallAddedToLWList(fileName)) {
                new SnackBar.Builder(this)
                        .withMessageId(R.string.live_wall_pool_already_added)
                        .withActionMessageId(R.string.ok)
                        .withStyle(SnackBar.Style.ALERT)
                        .withDuration(SnackBar.SHORT_SNACK)
                        .show();
            } else {
                // The stored value is the full path, built from the same directory and fileName
                // that copyToStorage just wrote to with these flags.
                preferences.setListLiveWall(Environment.getExternalStorageDirectory().getAbsolutePath()
                        + getString(R.string.cropped_temporary_location_wall) + fileName);

                new SnackBar.Builder(this)
                        .withMessageId(R.string.live_wall_pool_update_success)
                        .withActionMessageId(R.string.ok)
                        .withStyle(SnackBar.Style.ALERT)
                        .withDuration(SnackBar.SHORT_SNACK)
                        .show();
            }

        } else {
            new SnackBar.Builder(this)
                    .withMessageId(R.string.cropped_file_save_failed)
                    .withActionMessageId(R.string.ok)
                    .withStyle(SnackBar.Style.ALERT)
                    .withDuration(SnackBar.SHORT_SNACK)
                    .show();
        }
    }

    void addToLiveBackground() {
        // Same flow as addToLiveWallpaper, but it uses the temporary background directory and the
        // background list in Preferences.
        if (copyToStorage(imageUri, fileName, true, false, true)) {
            if (preferences.checkWallAddedToBgList(fileName)) {
                new SnackBar.Builder(this)
                        .withMessageId(R.string.live_bg_pool_already_added)
                        .withActionMessageId(R.string.ok)
                        .withStyle(SnackBar.Style.ALERT)
                        .withDuration(SnackBar.SHORT_SNACK)
                        .show();
            } else {
                preferences.setListLiveBg(Environment.getExternalStorageDirectory().getAbsolutePath()
                        + getString(R.string.cropped_temporary_location_bg) + fileName);

                new SnackBar.Builder(this)
                        .withMessageId(R.string.live_bg_pool_update_success)
                        .withActionMessageId(R.string.ok)
                        .withStyle(SnackBar.Style.ALERT)
                        .withDuration(SnackBar.SHORT_SNACK)
                        .show();
            }

        } else {
            new SnackBar.Builder(this)
                    .withMessageId(R.string.cropped_file_save_failed)
                    .withActionMessageId(R.string.ok)
                    .withStyle(SnackBar.Style.ALERT)
                    .withDuration(SnackBar.SHORT_SNACK)
                    .show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; the platform throws if content
        // has already been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_result);

        preferences = new Preferences(getApplicationContext());
        imageUri = getIntent().getData();
        // The name is CROPPED_, then the current time down to the second, then the image URI's
        // extension. Two activities opened within the same second get the same name. The name is
        // fixed for the life of this activity, so repeated saves and list additions all reuse it.
        fileName = "CROPPED_" + new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date()) +
                "." +
                getFileExtension(imageUri.toString());
        wallButton = (Button) findViewById(R.id.setwall);
        backgroundButton = (Button) findViewById(R.id.set_lock_background);
        progressBar = (GoogleProgressBar) findViewById(R.id.google_progress);
        saveButton = (FloatingActionButton) findViewById(R.id.savewall);
        shareButton = (FloatingActionButton) findViewById(R.id.sharewall);
        addToLiveWallButton = (FloatingActionButton) findViewById(R.id.addToLW);
        activity = this;

        LayoutHelper.applyWindowInsets((ViewGroup) findViewById(R.id.layout_root));
        resultImage = (ImageView) findViewById(R.id.result_image);
        // Bitmap decoding runs on this single background thread, one task at a time, and onDestroy
        // shuts it down.
        executor = Executors.newSingleThreadExecutor();
        // getMaxImageSize reads the display metrics here on the main thread, before the task is
        // submitted.
        executor.submit(new BitmapLoadTask(this, imageUri, resultImage, getMaxImageSize()));
        progressBar.setIndeterminateDrawable(new ChromeFloatingCirclesDrawable.Builder(this).build());

        wallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress bar is hidden again in WallpaperTask.onPostExecute.
                progressBar.setVisibility(View.VISIBLE);
                new SnackBar.Builder(activity)
                        .withMessageId(R.string.wallpaper_setting_wait)
                        .withActionMessageId(R.string.ok)
                        .withStyle(SnackBar.Style.ALERT)
                        .withDuration(SnackBar.SHORT_SNACK)
                        .show();
                // Passing true selects the WallpaperManager path in WallpaperTask, which is the
                // only mode that can report failure.
                new WallpaperTask(imageUri, true).execute();
                // Hiding the button allows only one wallpaper attempt per activity instance.
                wallButton.setVisibility(View.INVISIBLE);
            }
        });

        backgroundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                new SnackBar.Builder(activity)
                        .withMessageId(R.string.wallpaper_setting_wait)
                        .withActionMessageId(R.string.ok)
                        .withStyle(SnackBar.Style.ALERT)
                        .withDuration(SnackBar.SHORT_SNACK)
                        .show();

                Uri uri = imageUri;
                // The copy always goes to the fixed name "cropped.<ext>", so each background set
                // overwrites the same temporary file. If the copy fails, uri keeps the original
                // image URI and that URI is what gets stored.
                if (copyToTemporaryBackground(imageUri, "cropped." + getFileExtension(imageUri.toString()))) {
                    uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + getString(R.string.cropped_save_location_temporary_bg),
                            "cropped." + getFileExtension(imageUri.toString())));
                }
                // The one-argument constructor leaves setAsWallpaper false, so the task records
                // uri through LockUtils instead of calling WallpaperManager.
                new WallpaperTask(uri).execute();

                // This runs right after the task is started and does not wait for it to finish.
                LockUtils.setEnableLiveBg(CropResultActivity.this, false);
                backgroundButton.setVisibility(View.INVISIBLE);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                // Other apps get the picture through the file provider; a file Uri may not leave the app.
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity,
                        getPackageName() + ".fileprovider", new File(imageUri.getPath())));
                // Without this flag, the receiving app could not open the content URI.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(Intent.createChooser(shareIntent, "Share Via"), 13452);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is built from the same directory and fileName that copyToStorage uses
                // when all flags are false. A second tap in the same activity therefore finds the
                // file and reports it as already saved.
                File file = new File(Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + getString(R.string.cropped_save_location) + fileName);
                if (file.exists()) {
                    new SnackBar.Builder(CropResultActivity.this)
                            .withMessage(getString(R.string.cropped_file_already_saved) +
                                    " " + getString(R.string.cropped_save_location))
                            .withActionMessageId(R.string.ok)
                            .withStyle(SnackBar.Style.ALERT)
                            .withDuration(SnackBar.SHORT_SNACK)
                            .show();
                } else {
                    // All flags false means the copy goes to the save location checked above.
                    if (copyToStorage(imageUri, fileName, false, false, false)) {
                        new SnackBar.Builder(CropResultActivity.this)
                                .withMessage(getString(R.string.cropped_file_save_success) +
                                        " " + getString(R.string.cropped_save_location))
                                .withActionMessageId(R.string.ok)
                                .withStyle(SnackBar.Style.ALERT)
                                .withDuration(SnackBar.SHORT_SNACK)
                                .show();
                    } else {
                        new SnackBar.Builder(CropResultActivity.this)
                                .withMessageId(R.string.cropped_file_save_failed)
                                .withActionMessageId(R.string.ok)
                                .withStyle(SnackBar.Style.ALERT)
                                .withDuration(SnackBar.SHORT_SNACK)
                                .show();
                    }
                }
            }
        });

        addToLiveWallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTypeChooser();
            }
        });

        // The ad is set up last, once the layout and every button are in place.
        initAdView();
    }

    @Override
    protected void onDestroy() {
        // shutdown accepts no new tasks, but a bitmap load that is already running is allowed to
        // finish.
        executor.shutdown();
        // adView is only assigned in initAdView, at the end of onCreate.
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    /**
     * Runs one of two actions off the main thread: setting the system wallpaper from uri, or
     * recording uri as the background path through LockUtils. It then shows a snackbar and hides
     * the progress bar on the main thread.
     */
    class WallpaperTask extends AsyncTask<Void, Void, Void> {
        Uri uri;
        boolean setAsWallpaper = false;
        /**
         * Only the wallpaper mode can set failed, so the background mode always reports success.
         */
        boolean failed = false;

        WallpaperTask(Uri uri) {
            this.uri = uri;
        }

        WallpaperTask(Uri uri, boolean setAsWallpaper) {
            this.setAsWallpaper = setAsWallpaper;
            this.uri = uri;
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (setAsWallpaper) {
                // setWallpaper returns false on any exception, which becomes failed = true here.
                failed = !setWallpaper(uri);
            } else {
                // The URI is stored as its string form.
                LockUtils.setBackgroundPath(CropResultActivity.this, "" + uri.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // failed takes priority, then the mode decides the message. A failed wallpaper shows
            // preview_set_failed, a successful one set_as_wall_done, and the background mode
            // always shows set_as_bg_done.
            new SnackBar.Builder(activity)
                    .withMessageId(failed ? R.string.preview_set_failed
                            : setAsWallpaper ? R.string.set_as_wall_done : R.string.set_as_bg_done)
                    .withActionMessageId(R.string.ok)
                    .withStyle(SnackBar.Style.ALERT)
                    .withDuration(SnackBar.SHORT_SNACK)
                    .show();
            progressBar.setVisibility(View.GONE);
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Decodes the image at a bounded size on whatever thread runs it, then hands the bitmap and
     * its EXIF orientation to the ImageView on the main thread. It is static, so it holds only the
     * references passed to the constructor and none to an enclosing activity.
     */
    public static class BitmapLoadTask implements Runnable {
        /**
         * The handler is bound to the main looper, so the posted ImageView update runs on the UI
         * thread even though run() is called from the executor thread.
         */
        private Handler handler = new Handler(Looper.getMainLooper());
        Context context;
        Uri uri;
        ImageView imageView;
        int maxSize;

        public BitmapLoadTask(Context context, Uri uri, ImageView imageView, int maxSize) {
            this.context = context;
            this.uri = uri;
            this.imageView = imageView;
            this.maxSize = maxSize;
        }

        @Override
        public void run() {
            // The orientation is read before decoding so the posted Runnable can apply the
            // matching matrix together with the bitmap.
            final int orientation = Utils.getExifOrientation(this.context, uri);
            final int maxTextureSize = Utils.getMaxTextureSize();
            // The decode limit is the smaller of the screen-based cap and the maximum texture size.
            int maxImageSize = Math.min(maxSize, maxTextureSize);

            try {
                final Bitmap bitmap = Utils.decodeSampledBitmapFromUri(context, uri, maxImageSize);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageMatrix(Utils.getMatrixFromExifOrientation(orientation));
                        imageView.setImageBitmap(bitmap);
                    }
                });

            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
