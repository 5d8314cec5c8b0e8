/*
 * Hosts the crop screen. On first creation it reads an image path from the launching intent's
 * extras and adds a CropFragment for that path to the container view. openResult starts
 * CropResultActivity for a URI, but only while this activity is not finishing.
 */
package com.isseiaoki.crop;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.gartevia.wallpaper.FromGalleryFragment;
import com.obralix.wallpaper.password.lockscreen.R;

public class CropImageActivity extends AppCompatActivity {

    private static final String TAG = CropImageActivity.class.getSimpleName();

    public void openResult(Uri uri) {
        if (!isFinishing()) {
            startActivity(CropResultActivity.createIntent(this, uri));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed may only pop a fragment back-stack entry, and calling finish()
        // afterwards closes the activity in either case.
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_crop);
        // The activity must be started with extras; if getExtras() returns null, this line throws
        // before any fragment is added.
        String path = getIntent().getExtras().getString(FromGalleryFragment.KEY_IMAGE_PATH);
        // After recreation the fragment manager restores the existing fragment itself, so adding
        // it again would stack a second CropFragment in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(com.obralix.tohseolib.R.id.container, CropFragment.newInstance(path)).commit();
        }
    }
}
