/*
 * The image path travels in the fragment's arguments and is read back whenever it is needed.
 * onViewCreated fits the root to the system bars and locks the crop frame to the display's
 * width-to-height ratio. It then loads the image downsampled to the maximum texture size and
 * turned upright by its EXIF orientation. Pressing done writes the framed area to a new file in a
 * cache folder and passes the result to the host activity, which must be a CropImageActivity. A
 * load error is logged and leaves a null bitmap; a save error shows a toast.
 */
package com.isseiaoki.crop;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.util.Utils;
import com.obralix.wallpaper.password.lockscreen.R;

import java.io.File;

/**
 * Shows the chosen image in a crop frame of the screen's shape; "Crop" saves the framed part into
 * the app's cache folder and hands its file Uri to CropImageActivity.openResult.
 */
public class CropFragment extends Fragment {
    private static final String TAG = CropFragment.class.getSimpleName();
    private static final String KEY_PATH = "path";

    private CropImageView cropImageView;

    /**
     * The arguments bundle is restored when the fragment is re-created, so the path survives that.
     */
    public static CropFragment newInstance(String path) {
        CropFragment fragment = new CropFragment();
        Bundle args = new Bundle();
        args.putString(KEY_PATH, path);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_crop, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LayoutHelper.applyWindowInsets((ViewGroup) view.findViewById(R.id.crop_root));
        cropImageView = (CropImageView) view.findViewById(R.id.cropImageView);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // A 1080 by 1920 screen gives a 1080:1920 (9:16) frame, the screen's own shape.
        cropImageView.setCustomRatio(metrics.widthPixels, metrics.heightPixels);
        cropImageView.setImageBitmap(loadImage());
        view.findViewById(R.id.buttonDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropAndOpenResult();
            }
        });
    }

    private String getPath() {
        return getArguments().getString(KEY_PATH);
    }

    /** The image upright, at most the texture size; null when it can't be read. */
    private Bitmap loadImage() {
        try {
            Uri uri = Uri.fromFile(new File(getPath()));
            // Capping at the maximum texture size keeps the bitmap small enough to draw; a failed
            // decode returns null.
            Bitmap bitmap = Utils.decodeSampledBitmapFromUri(getActivity(), uri, Utils.getMaxTextureSize());
            if (bitmap == null)
                return null;
            // Copies the bitmap through the EXIF rotation matrix; true turns on filtering while it
            // is transformed.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    Utils.getMatrixFromExifOrientation(Utils.getExifOrientation(getActivity(), uri)), true);
        } catch (Exception e) {
            Log.e(TAG, "cannot load " + getPath(), e);
            return null;
        }
    }

    private void cropAndOpenResult() {
        // "photo.PNG" lower-cases to end in ".png" and is saved as png; "photo.jpeg" and anything
        // else are saved as jpg.
        String extension = getPath().toLowerCase().endsWith(".png") ? "png" : "jpg";
        // getExternalCacheDir returns null when external storage is unavailable, so the internal
        // cache is used instead.
        File dir = getActivity().getExternalCacheDir() != null
                ? getActivity().getExternalCacheDir() : getActivity().getCacheDir();
        // The millisecond timestamp gives each crop its own file name, so a later crop does not
        // overwrite an earlier one.
        File file = new File(new File(dir, "cropped"), "crop_" + System.currentTimeMillis() + "." + extension);
        // The cast sits inside the try, so a host that is not a CropImageActivity ends in the
        // toast rather than a crash.
        try {
            ((CropImageActivity) getActivity()).openResult(cropImageView.saveCroppedBitmap(file));
        } catch (Exception e) {
            Log.e(TAG, "crop failed", e);
            Toast.makeText(getActivity(), R.string.cropped_file_save_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
