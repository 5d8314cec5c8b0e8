/*
 * Lets the user review the stored live background pool as a three-column grid and remove entries
 * by unchecking them. Entries are loaded from Preferences at creation, and file paths that no
 * longer exist are pruned from storage at that point. The button under the grid runs handleWalls,
 * which asks the user to confirm the number of unchecked items and then starts RemoveLiveBgTask.
 * That task removes each entry from Preferences and deletes its temporary file, rebuilds
 * bgPoolWalls from the remaining stored list, and then attaches a fresh GridAdapter. bgPoolWalls
 * is shared with every adapter created here, so it is refilled in place rather than replaced.
 */
package com.gartevia.wallpaper.Live;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.mrengineer13.snackbar.SnackBar;
import com.jpardogo.android.googleprogressbar.library.GoogleProgressBar;
import com.gartevia.wallpaper.Preferences;
import com.gartevia.wallpaper.WallpaperUtils;
import com.obralix.wallpaper.password.lockscreen.R;

import java.io.File;
import java.util.ArrayList;

public class LiveBackgroundListManager extends Activity {
    private GridView gridView;
    private GridAdapter gridAdapter;
    Preferences mPrefs;
    /**
     * Backing list for the grid. The same instance is passed to each GridAdapter, so removeWalls
     * clears and refills it instead of assigning a new list.
     */
    private ArrayList<WallItem> bgPoolWalls;

    /**
     * Spinner shown while removal runs. It is hidden at creation and again when RemoveLiveBgTask
     * finishes.
     */
    GoogleProgressBar mProgress;

    private void callAds() {

    }

    /**
     * Only makes the empty label visible when the pool has no items; nothing here hides the label
     * again.
     */
    private void checkIfEmpty() {
        if (bgPoolWalls.size() == 0) {
            TextView emptyLabel = (TextView) findViewById(R.id.empty);
            emptyLabel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Counts the unchecked grid items. With at least one, it shows a confirmation dialog that
     * places the count, padded with spaces (3 becomes " 3 "), between the two message strings.
     * With none, it only shows an alert snackbar.
     */
    private void handleWalls() {

        // Declared final so the confirmation callback can capture the exact list that was counted.
        final ArrayList<WallItem> uncheckedItems = gridAdapter.getUncheckedItems();
        int deselectedCount = uncheckedItems.size();

        if (deselectedCount > 0) {
            String deselectedCountText = " " + String.valueOf(deselectedCount) + " ";

            MaterialDialog dialog = new MaterialDialog.Builder(this).title(R.string.confirm_action)
                    .content(getString(R.string.del_walls_message_1) + deselectedCountText + getString(R.string.del_walls_message_2))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // Confirming starts removal of exactly the items that were counted for
                            // the message.
                            new RemoveLiveBgTask(uncheckedItems).execute();
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.cancel();
                        }
                    })
                    .build();
            // Button labels are attached after build and before show.
            dialog.setActionButton(DialogAction.POSITIVE, R.string.ok);
            dialog.setActionButton(DialogAction.NEGATIVE, R.string.dismiss);
            dialog.show();

        } else {

            new SnackBar.Builder(LiveBackgroundListManager.this)
                    .withMessageId(R.string.no_item_deselected)
                    .withActionMessageId(R.string.ok)
                    .withStyle(SnackBar.Style.ALERT)
                    .withDuration(SnackBar.MED_SNACK)
                    .show();
        }
    }

    /**
     * Removes each unchecked item from the stored pool and deletes its temporary file. It then
     * reloads bgPoolWalls from Preferences, so the grid shows what is actually stored rather than
     * a filtered copy of the in-memory list. Unlike onCreate, this reload does not check whether
     * files exist.
     */
    private void removeWalls(ArrayList<WallItem> uncheckedItems) {

        for (WallItem wallItem : uncheckedItems) {
            mPrefs.removeBgFromBgList(wallItem.getPath());
            deleteLiveBgTemporaryFile(wallItem.getPath());
        }

        // Cleared and refilled in place because the current adapter holds a reference to this
        // list. notifyDataSetChanged then redraws the grid.
        bgPoolWalls.clear();

        ArrayList<String> listLiveBg = mPrefs.getListLiveBg();
        for (int i=0; i<listLiveBg.size(); i++) {
            bgPoolWalls.add(new WallItem(listLiveBg.get(i)));
        }

        gridAdapter.notifyDataSetChanged();
    }

    /**
     * Searches two external-storage folders, the cropped-background folder and the live temporary
     * folder, and deletes any file whose absolute path equals the given path exactly. If a folder
     * is missing, or the path lies outside both folders, nothing is deleted.
     */
    public void deleteLiveBgTemporaryFile(String liveBgPath) {

        File cropped_location = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + getString(R.string.cropped_temporary_location_bg));

        if (cropped_location.exists()) {
            File[] allFileToBeCleared = cropped_location.listFiles();

            for (File file : allFileToBeCleared) {
                if(file.getAbsolutePath().equals(liveBgPath)) {
                    file.delete();
                }
            }
        }

        File live_back_location = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + getString(R.string.temporary_save_location_live));

        if (live_back_location.exists()) {
            File[] allFileToBeCleared = live_back_location.listFiles();

            for (File file : allFileToBeCleared) {
                if(file.getAbsolutePath().equals(liveBgPath)) {
                    file.delete();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpapers);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mPrefs = new Preferences(this);
        bgPoolWalls = new ArrayList<>();

        // Builds the pool from storage. Numeric entries are kept as they are. Any other entry is
        // treated as a file path and kept only if that file exists; otherwise it is removed from
        // Preferences, so the stored list is pruned each time this screen opens.
        ArrayList<String> listLiveBg = mPrefs.getListLiveBg();
        for (int i=0; i<listLiveBg.size(); i++) {
            if (WallpaperUtils.isNumeric(listLiveBg.get(i)))
                bgPoolWalls.add(new WallItem(listLiveBg.get(i)));
            else {
                File live_bg_file = new File(listLiveBg.get(i));
                if (live_bg_file.exists())
                    bgPoolWalls.add(new WallItem(listLiveBg.get(i)));
                else
                    mPrefs.removeBgFromBgList(listLiveBg.get(i));
            }
        }

        checkIfEmpty();

        gridView = (GridView) findViewById(R.id.gridView);
        gridView.setNumColumns(3);
        gridAdapter = new GridAdapter(this, bgPoolWalls);
        gridView.setAdapter(gridAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Tapping a cell flips that item's checked flag. getUncheckedItems later reads
                // these flags to decide what to remove.
                boolean checked = gridAdapter.getItem(position).isChecked();

                gridAdapter.setItemChecked(position, !checked);

            }
        });
        // The footer is hidden, and the library button shown below acts as the submit control for
        // removals.
        findViewById(R.id.footer).setVisibility(View.GONE);

        mProgress = (GoogleProgressBar) findViewById(R.id.google_progress);
        mProgress.setVisibility(View.GONE);

        // This button comes from the com.obralix.tohseolib resource set, not the app's own R, and
        // the ads layout is anchored above it.
        Button button = (Button) findViewById(com.obralix.tohseolib.R.id.button);
        button.setVisibility(View.VISIBLE);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                handleWalls();
            }

        });

        callAds();

        // Makes the ads container span the full width and sit directly above that button.
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.ABOVE,
                com.obralix.tohseolib.R.id.button);
        LinearLayout ll_ads = (LinearLayout) findViewById(R.id.ll_ads_search);
        ll_ads.setLayoutParams(p);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Carries out a confirmed removal. doInBackground posts the progress display and removeWalls
     * to the UI thread, because both touch views and the adapter. onPostExecute then attaches a
     * new adapter over the refreshed list, hides the spinner, shows the empty label if nothing
     * remains, and confirms with a snackbar.
     */
    class RemoveLiveBgTask extends AsyncTask<Void, Void, Void>
    {
        ArrayList<WallItem> uncheckedItems;

        RemoveLiveBgTask(ArrayList<WallItem> listUncheckedItems) {
            uncheckedItems = listUncheckedItems;
        }

        @Override
        protected Void doInBackground(Void... params) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    mProgress.setVisibility(View.VISIBLE);
                    removeWalls(uncheckedItems);
                }
            });

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            gridAdapter = new GridAdapter(LiveBackgroundListManager.this, bgPoolWalls);
            gridView.setAdapter(gridAdapter);
            mProgress.setVisibility(View.GONE);

            checkIfEmpty();

            new SnackBar.Builder(LiveBackgroundListManager.this)
                    .withMessageId(R.string.live_wall_pool_update_success)
                    .withActionMessageId(R.string.ok)
                    .withStyle(SnackBar.Style.ALERT)
                    .withDuration(SnackBar.MED_SNACK)
                    .show();
        }
    }
}
