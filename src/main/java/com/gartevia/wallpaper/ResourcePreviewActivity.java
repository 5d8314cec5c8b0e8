/*
 * Reads a drawable id from the launching intent, shows it, and wires two buttons that apply that
 * same id. The id is kept in a field so both click handlers use the value read in onCreate. The
 * wallpaper button goes through WallpaperManager and reports either success or failure with a
 * toast. The lock button stores the id as text through LockUtils and turns the live background
 * setting off.
 */
package com.gartevia.wallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.obralix.wallpaper.password.lockscreen.R;
import com.obralix.wallpaper.password.lockscreen.utils.LockUtils;

import java.io.IOException;

/**
 * Shows one built-in wallpaper (its drawable id comes as FromAppFragment.KEY_IMAGE_RESOURCE) and
 * sets it as the phone's wallpaper or as the lock screen's background.
 */
public class ResourcePreviewActivity extends Activity {
    /**
     * Set once in onCreate; both click handlers read it.
     */
    private int resId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_preview);
        // Without the extra, wall_1 is shown and is what both buttons apply.
        resId = getIntent().getIntExtra(FromAppFragment.KEY_IMAGE_RESOURCE, R.drawable.wall_1);
        ((ImageView) findViewById(R.id.resource_preview_image)).setImageResource(resId);

        findViewById(R.id.btn_set_wallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // setResource can throw IOException; the catch then logs it and shows the
                    // failure toast instead of the success one.
                    WallpaperManager.getInstance(ResourcePreviewActivity.this).setResource(resId);
                    Toast.makeText(ResourcePreviewActivity.this, R.string.preview_wallpaper_set, Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(ResourcePreviewActivity.this, R.string.preview_set_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
        findViewById(R.id.btn_set_lock_background).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slide lock reads a numeric background path as a drawable id.
                LockUtils.setBackgroundPath(ResourcePreviewActivity.this, String.valueOf(resId));
                LockUtils.setEnableLiveBg(ResourcePreviewActivity.this, false);
                Toast.makeText(ResourcePreviewActivity.this, R.string.preview_lock_background_set, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
