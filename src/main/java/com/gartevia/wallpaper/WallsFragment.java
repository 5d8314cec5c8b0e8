package com.gartevia.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gartevia.wallpaper.Walls.AbsWalls;
import com.isseiaoki.crop.CropImageActivity;
import com.obralix.wallpaper.password.lockscreen.R;

import java.io.File;

/**
 * Shows an online wallpaper once OnlineWallPreview has saved it (WALL_URL names the file) and
 * hands the file to the crop-and-set screens.
 */
public class WallsFragment extends Activity {

    /**
     * The file name (without extension) a wallpaper URL is saved under: its last path segment
     * without extension, with anything but letters, digits, '-' and '_' made '_'.
     */
    public static String convertWallName(String url) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        if (query >= 0)
            name = name.substring(0, query);
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name that only starts with a dot, like ".hidden", whole.
        if (dot > 0)
            name = name.substring(0, dot);
        return name.replaceAll("[^A-Za-z0-9_-]", "_");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walls_fragment);
        String wallUrl = getIntent().getStringExtra(AbsWalls.WALL_URL);
        // Must match the path OnlineWallPreview saved to; walls_save_location is appended straight
        // to the storage root, so it needs its own leading '/'.
        final File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + getString(R.string.walls_save_location), convertWallName(wallUrl) + ".png");
        Glide.with(this).load(file).fitCenter().into((ImageView) findViewById(R.id.downloaded_wall));
        findViewById(R.id.btn_crop_and_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WallsFragment.this, CropImageActivity.class);
                intent.putExtra(FromGalleryFragment.KEY_IMAGE_PATH, file.getAbsolutePath());
                startActivity(intent);
            }
        });
    }
}
