/*
 * Shows one online wallpaper whose data arrives as Intent extras: its thumbnail, category,
 * sub-category, pixel size and a readable file size, plus a native ad that stays hidden until it
 * loads. Tapping the detail button either downloads the full image as a PNG into a folder on
 * external storage, or, once that file exists, opens WallsFragment with the wall URL. Progress and
 * errors come back through Downloader listeners and are pushed onto the UI thread. On destroy, a
 * download still in the ERROR state has its file removed.
 */
package com.gartevia.wallpaper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.luugiathuy.apps.downloadmanager.DownloadManager;
import com.luugiathuy.apps.downloadmanager.Downloader;
import com.lylc.widget.circularprogressbar.CircularProgressBar;
import com.gartevia.wallpaper.Walls.AbsWalls;
import com.obralix.wallpaper.password.lockscreen.R;

import java.io.File;
import java.net.URL;
import java.text.DecimalFormat;

public class OnlineWallPreview extends Activity {
    TextView category, fileSize, imageSize, downloadHint, subCategory;
    ImageView imagePreview;
    ImageView icDownload;
    LinearLayout showDetail;
    ProgressBar downloadProgress;
    private Downloader download;
    CircularProgressBar downloadState;
    String saveWallLocation;

    String wallUrl, wallThumbnailUrl, wallHeight, wallWidth, wallSize, wallCategory, wallSubCategory;
    private NativeExpressAdView adView;

    /**
     * The ad view starts GONE and becomes VISIBLE only in onAdLoaded, so a load that never
     * succeeds takes no space in the layout.
     */
    private void callAds(){
        adView = (NativeExpressAdView) this.findViewById(R.id.nt_adView);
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

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_wall_preview);
        imagePreview = (ImageView) findViewById(R.id.image_preview);
        category = (TextView) findViewById(R.id.category);
        fileSize = (TextView) findViewById(R.id.file_size);
        imageSize = (TextView) findViewById(R.id.size);
        subCategory = (TextView) findViewById(R.id.sub_category);

        showDetail = (LinearLayout) findViewById(R.id.btn_detail);
        downloadProgress = (ProgressBar) findViewById(R.id.progress_download);
        downloadState = (CircularProgressBar) findViewById(R.id.download_state);
        icDownload = (ImageView) findViewById(R.id.ic_download);
        downloadHint = (TextView) findViewById(R.id.download_hint);
        // The hint, the linear bar and the circular indicator all start hidden and appear only
        // once a download is started or fails.
        downloadHint.setVisibility(View.GONE);
        downloadProgress.setMax(100);
        downloadProgress.setEnabled(false);
        downloadProgress.setVisibility(View.INVISIBLE);
        downloadState.setVisibility(View.INVISIBLE);
        // Every wall value arrives as a String extra under an AbsWalls key, so height, width and
        // file size are text here, not numbers.
        wallUrl = getIntent().getStringExtra(AbsWalls.WALL_URL);
        wallThumbnailUrl = getIntent().getStringExtra(AbsWalls.WALL_THUMBNAIL_URL);
        wallHeight = getIntent().getStringExtra(AbsWalls.WALL_SIZE_HEIGHT);
        wallWidth = getIntent().getStringExtra(AbsWalls.WALL_SIZE_WIDTH);
        wallSize = getIntent().getStringExtra(AbsWalls.WALL_FILE_SIZE);
        wallCategory = getIntent().getStringExtra(AbsWalls.WALL_CATEGORY);
        wallSubCategory = getIntent().getStringExtra(AbsWalls.WALL_SUB_CATEGORY);

        subCategory.setText(wallSubCategory);
        // The folder path is the external storage root plus the walls_save_location string
        // resource, joined with no separator, so that resource has to begin with one.
        saveWallLocation = Environment.getExternalStorageDirectory().getAbsolutePath() + getResources().getString(R.string.walls_save_location);
        if (!new File(saveWallLocation).exists()){
            try {
                // mkdirs also creates missing parent folders; its boolean result is ignored.
                new File(saveWallLocation).mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The file name is convertWallName(wallUrl) plus ".png", the same name built in the click
        // handler, deleteFile and downloadOriginalImage, so all four must stay in step; an
        // existing file presets the circle to full.
        if (new File(saveWallLocation, WallsFragment.convertWallName(wallUrl) + ".png").exists()){
            downloadState.setProgress(100);
        }

        Display display = getWindowManager().getDefaultDisplay();
        Point displaySize = new Point();
        display.getSize(displaySize);
        int width = displaySize.x;
        int height = displaySize.y;
        // The placeholder drawable shows until the thumbnail arrives, and the thumbnail is
        // center-cropped into the preview.
        Glide.with(this).load(wallThumbnailUrl).placeholder(R.drawable.morning_2).centerCrop().into(imagePreview);
        category.setText(wallCategory);
        Log.d("wallSize", wallSize);
        // wallSize must be a decimal byte count or Long.parseLong throws; for example "2097152"
        // gives 2048 KB, which is 2.0 MB, so the text reads "<label>: 2.00 MB".
        fileSize.setText(getString(R.string.common_str_size) + ": "+ formatFileSize(Long.parseLong(wallSize)));
        imageSize.setText(wallWidth + "x" + wallHeight);
        showDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling the button at once stops repeated taps from starting a second
                // download; it is enabled again on completion, on error, or when the saved file is
                // opened.
                showDetail.setEnabled(false);
                // An existing file can also be a partial download from this screen; the state
                // checks below tell a failed (ERROR) download from a finished (COMPLETED) one.
                if (new File(saveWallLocation, WallsFragment.convertWallName(wallUrl) + ".png").exists()){
                    // If the file already existed when this screen opened, download is still null,
                    // so getState throws and the catch opens the saved wall; this is the path
                    // taken for walls downloaded earlier.
                    try {
                        Log.d("download getState", "" + download.getState());
                        // ERROR resumes the same Downloader and shows the resume text in the hint
                        // made visible by onErrorHandle. In any other state neither branch runs,
                        // and the button stays disabled until the progress listener enables it.
                        if (download.getState() == Downloader.ERROR){
                            downloadState.setVisibility(View.VISIBLE);
                            download.resume();
                            downloadHint.setText(getString(R.string.resume));
                        } else if (download.getState() == Downloader.COMPLETED){
                            downloadHint.setVisibility(View.GONE);
                            downloadState.setVisibility(View.INVISIBLE);
                            Intent intent = new Intent(OnlineWallPreview.this, WallsFragment.class);
                            intent.putExtra(AbsWalls.WALL_URL, wallUrl);
                            startActivity(intent);
                            showDetail.setEnabled(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Intent intent = new Intent(OnlineWallPreview.this, WallsFragment.class);
                        intent.putExtra(AbsWalls.WALL_URL, wallUrl);
                        startActivity(intent);
                        showDetail.setEnabled(true);
                    }
                } else {
                    // For a fresh download the circle is reset to 0% and the icon switches to its
                    // pressed look before the request is created.
                    downloadState.setVisibility(View.VISIBLE);
                    downloadState.setTitle("0%");
                    downloadState.setProgress(0);
                    icDownload.setImageResource(R.drawable.ic_download_edit_pressed);
                    downloadOriginalImage(wallUrl);
                }
            }
        });
        try {
            callAds();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread through runOnUiThread in the error listener. Enabling the button again
     * lets the next tap take the ERROR branch and resume.
     */
    void onErrorHandle(){
        showDetail.setEnabled(true);
        downloadHint.setVisibility(View.VISIBLE);
        downloadHint.setText(getString(R.string.download_failed));
    }

    /**
     * Picks the largest unit whose value is strictly above 1 and formats it with two decimals. For
     * example 1536 gives k = 1.5, so the result is "1.50 KB". Exactly 1024 gives k = 1.0, which is
     * not above 1, so the result is "1024.00 Bytes".
     */
    public static String formatFileSize(long size) {
        double k = size / 1024.0;
        double m = (size / 1024.0) / 1024.0;
        double g = ((size / 1024.0) / 1024.0) / 1024.0;
        double t = (((size / 1024.0) / 1024.0) / 1024.0) / 1024.0;

        DecimalFormat dec = new DecimalFormat("0.00");

        if (t > 1) {
            return dec.format(t).concat(" TB");
        } else if (g > 1) {
            return dec.format(g).concat(" GB");
        } else if (m > 1) {
            return dec.format(m).concat(" MB");
        } else if (k > 1) {
            return dec.format(k).concat(" KB");
        } else {
            return dec.format((double) size).concat(" Bytes");
        }

    }
    void deleteFile(){
        try {
            // File.delete returns false instead of throwing when the file is absent, and that
            // result is ignored.
            new File(saveWallLocation, WallsFragment.convertWallName(wallUrl) + ".png").delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Creates the Downloader through the DownloadManager singleton, aimed at the save folder and
     * the shared PNG name. It is kept in the download field so the click handler and onDestroy can
     * read its state.
     */
    void downloadOriginalImage(String imageUrl) {

        URL url = DownloadManager.verifyURL(imageUrl);

        download = DownloadManager.getInstance().createDownload(url, saveWallLocation, WallsFragment.convertWallName(imageUrl) + ".png");
        download.setOnDownloadListener(new Downloader.OnDownloadListener() {

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onProgress(int progress) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The display reads download.getProgress() rather than the progress
                        // argument, truncated to int.
                        downloadState.setProgress((int) download.getProgress());
                        downloadState.setTitle((int) download.getProgress() + "%");
                    }
                });
                // At 100 the button, icon and hint are restored on the UI thread, and
                // WallsFragment is started from the listener itself unless the activity is already
                // finishing.
                if (progress == 100){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showDetail.setEnabled(true);
                            downloadState.setVisibility(View.INVISIBLE);
                            icDownload.setImageResource(R.drawable.ic_download_edit);
                            downloadHint.setVisibility(View.GONE);
                        }
                    });
                    if (!isFinishing()){
                        Intent intent = new Intent(OnlineWallPreview.this, WallsFragment.class);
                        intent.putExtra(AbsWalls.WALL_URL, wallUrl);
                        startActivity(intent);
                    }
                }
            }
        });

        download.setOnErrorListener(new Downloader.OnErrorListener() {
            @Override
            public void onError(String url, String errorMessage) {
                // The URL and message are logged before the UI work is handed to onErrorHandle.
                Log.d("download err location", url);
                Log.d("download err message", errorMessage);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onErrorHandle();
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When no download was created in this screen, download is null and the exception from
        // getState is caught here.
        try {
            Log.d("onDestroy", "onDestroy");
            // A download still in the ERROR state when the screen closes leaves a partial file,
            // which is removed so it is not later treated as a saved wallpaper.
            if (download.getState() == Downloader.ERROR){
                deleteFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
