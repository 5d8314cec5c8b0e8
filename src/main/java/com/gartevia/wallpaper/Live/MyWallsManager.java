/*
 * Shows the live wallpaper pool as a grid of WallItem entries shared with GridAdapter, after
 * pruning pool paths whose file no longer exists. Tapping flips an item's tick. The button
 * collects the unticked items and asks for confirmation with their count. It then removes each one
 * from the stored pool and from the shared list, deleting the file only when it lies under the
 * app's cropped-wallpaper folder on external storage. The empty view follows the list, both at
 * start and after each removal.
 */
package com.gartevia.wallpaper.Live;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gartevia.wallpaper.Preferences;
import com.github.mrengineer13.snackbar.SnackBar;
import com.obralix.wallpaper.password.lockscreen.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The live wallpaper pool in a grid. Tapping a picture unticks it; the button removes the
 * unticked pictures from the pool and deletes their copies in the live wallpaper folder.
 */
public class MyWallsManager extends Activity {
    private GridView gridView;
    private GridAdapter gridAdapter;
    private Preferences mPrefs;
    private final ArrayList<WallItem> wallPool = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpapers);
        mPrefs = new Preferences(this);

        // Entries whose file is gone are dropped from the pool, as the background manager does.
        for (String path : mPrefs.getListLiveWall()) {
            if (new File(path).exists())
                wallPool.add(new WallItem(path));
            else
                mPrefs.removeWallFromLWList(path);
        }

        gridView = (GridView) findViewById(R.id.gridView);
        gridView.setNumColumns(3);
        gridAdapter = new GridAdapter(this, wallPool);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter holds this same wallPool, so the flip changes the item both see, and
                // setItemChecked redraws the grid.
                gridAdapter.setItemChecked(position, !gridAdapter.getItem(position).isChecked());
            }
        });
        // The wallpapers layout's footer and progress view are hidden, as this screen loads
        // nothing.
        findViewById(R.id.footer).setVisibility(View.GONE);
        findViewById(R.id.google_progress).setVisibility(View.GONE);

        Button button = (Button) findViewById(R.id.button);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleWalls();
            }
        });
        checkIfEmpty();
    }

    private void checkIfEmpty() {
        findViewById(R.id.empty).setVisibility(wallPool.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void handleWalls() {
        // The unticked items are captured now, so confirming removes exactly these even if ticks
        // change while the dialog is open.
        final ArrayList<WallItem> uncheckedItems = gridAdapter.getUncheckedItems();
        if (uncheckedItems.isEmpty()) {
            showMessage(R.string.no_item_deselected);
            return;
        }
        new MaterialDialog.Builder(this).title(R.string.confirm_action)
                .content(getString(R.string.del_walls_message_1) + " " + uncheckedItems.size() + " "
                        + getString(R.string.del_walls_message_2))
                .positiveText(R.string.ok)
                .negativeText(R.string.dismiss)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        removeWalls(uncheckedItems);
                    }
                })
                .show();
    }

    private void removeWalls(ArrayList<WallItem> uncheckedItems) {
        // The folder is the external storage root followed by the relative path in
        // cropped_temporary_location_wall.
        String folder = Environment.getExternalStorageDirectory().getAbsolutePath()
                + getString(R.string.cropped_temporary_location_wall);
        for (WallItem item : uncheckedItems) {
            mPrefs.removeWallFromLWList(item.getPath());
            File file = new File(item.getPath());
            // Only the app's own copies are deleted.
            if (file.getAbsolutePath().startsWith(new File(folder).getAbsolutePath()))
                file.delete();
            // WallItem does not override equals, so remove finds the exact object; it matches
            // because the captured items came from this same list.
            wallPool.remove(item);
        }
        // Notifying once after the loop redraws the grid a single time.
        gridAdapter.notifyDataSetChanged();
        checkIfEmpty();
        showMessage(R.string.live_wall_pool_update_success);
    }

    private void showMessage(int message) {
        new SnackBar.Builder(this)
                .withMessageId(message)
                .withActionMessageId(R.string.ok)
                .withStyle(SnackBar.Style.ALERT)
                .withDuration(SnackBar.MED_SNACK)
                .show();
    }
}
