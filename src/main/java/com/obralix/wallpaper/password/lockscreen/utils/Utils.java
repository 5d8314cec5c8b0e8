/*
 * Groups static helpers for three jobs: a last-locked flag stored in LockUtils' preferences file,
 * loading an image from a content Uri at reduced size, and sizing the lock screen's buttons and
 * gaps from the display. Image loading reads only the bounds first, derives a sample size from
 * them, then opens the Uri again to decode. The sizing methods share the static buttonDk, which
 * getButtonDkinh computes once from the screen's shorter side and then hands back to getKcBtnHor,
 * getKcBtnVer and getEditButtonDk; once nonzero it is never recomputed, so later display changes
 * do not alter it.
 */
package com.obralix.wallpaper.password.lockscreen.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.obralix.wallpaper.password.lockscreen.R;

import java.io.IOException;
import java.io.InputStream;

public class Utils {
    /**
     * Hold the last computed gaps only; both are recalculated on every call rather than cached.
     */
    private static int kc_btn_hor = 0;
    private static int kc_btn_ver = 0;
    private static int buttonDk = 0;
    private static int editButtonDk = 0;

    public static boolean isEnableFullAds() {
        return true;
    }

    /**
     * Stored in the LockUtils preferences file under a key declared only in this class.
     */
    private static final String LOCKED_LAST_STATE_KEY = "LOCKED_LAST_STATE_KEY";

    public static boolean isLastLockedState(Context context) {
        SharedPreferences pre = context.getSharedPreferences(LockUtils.PREFS_NAME, Context.MODE_PRIVATE);
        return pre.getBoolean(LOCKED_LAST_STATE_KEY, false);
    }

    public static void setLastLockedState(Context context, boolean enable) {
        SharedPreferences preference = context.getSharedPreferences(LockUtils.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = preference.edit();
        ed.putBoolean(LOCKED_LAST_STATE_KEY, enable);
        ed.commit();
    }

    public static BitmapFactory.Options getBitmapDimensions(Context context, Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With bounds-only decoding, decodeStream fills outWidth and outHeight without allocating
        // pixels and returns no bitmap.
        options.inJustDecodeBounds = true;
        InputStream is = context.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(is, null, options);
        // The stream is consumed by this read, which is why downsampleBitmap opens the Uri a
        // second time.
        is.close();
        return options;
    }

    public static Bitmap getDownsampledBitmap(Context context, Uri uri, int targetWidth, int targetHeight) {
        Bitmap result = null;
        try {
            BitmapFactory.Options options = getBitmapDimensions(context, uri);
            result = downsampleBitmap(context, uri, calculateSampleSize(context, options.outWidth, options.outHeight, targetWidth, targetHeight));
        } catch (Exception e) {
            // Ignored: null is returned on failure
        }
        return result;
    }

    public static int calculateSampleSize(Context context, int width, int height, int targetWidth, int targetHeight) {
        int inSampleSize = 1;
        // An image no larger than the target in either dimension keeps sample size 1, so it is
        // decoded at full size.
        if (height > targetHeight || width > targetWidth) {

            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) targetHeight);
            final int widthRatio = Math.round((float) width / (float) targetWidth);
            // Choose the smallest ratio as inSampleSize value
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

        }
        // For a 4000x3000 image and a 1080x1920 target: heightRatio is round(1.56) = 2, widthRatio
        // is round(3.70) = 4, the smaller one, 2, is chosen, and the decode comes out near
        // 2000x1500.
        return inSampleSize;

    }

    private static Bitmap downsampleBitmap(Context context, Uri uri, int sampleSize) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        // A sample size of N makes the decoder keep roughly every Nth pixel in each direction,
        // cutting memory by about N squared.
        options.inSampleSize = sampleSize;

        InputStream is = context.getContentResolver().openInputStream(uri);
        Bitmap subsampledBitmap = BitmapFactory.decodeStream(is, null, options);
        is.close();

        return subsampledBitmap;

    }

    public static int getKcBtnHor(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        if (height > 0 && width > 0) {
            // Using the shorter side gives the same gap in portrait and landscape.
            int min = width > height ? height : width;
            buttonDk = getButtonDkinh(activity);
            // On a 1080x1920 screen with buttonDk 216, three button widths leave 432 pixels, split
            // five ways into 86 by integer division.
            kc_btn_hor = (min - 3 * buttonDk) / 5;
        } else {
            // Fallback when the display reports a zero size.
            kc_btn_hor = (int) activity.getResources().getDimension(R.dimen.button_kc_hor);
        }
        return kc_btn_hor;
    }

    public static int getKcBtnVer(Activity activity) {
        int bannerHeight = (int) activity.getResources().getDimension(R.dimen.standard_banner_ad_heigh);
        int topLockPattern = (int) activity.getResources().getDimension(R.dimen.top_kc);
        int totalTextHeight = (int) activity.getResources().getDimension(R.dimen.total_text_size);

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        if (height > 0 && width > 0) {
            // Using the longer side gives the same vertical gap in either orientation.
            int max = height > width ? height : width;
            buttonDk = getButtonDkinh(activity);
            // Fixed heights for the pattern's top offset, text and banner plus five button
            // diameters are removed from the long side, and the remainder is split into six gaps.
            kc_btn_ver = (max - topLockPattern - totalTextHeight - bannerHeight - 5 * buttonDk) / 6;
        } else {
            kc_btn_ver = (int) activity.getResources().getDimension(R.dimen.button_kc_ver);
        }
        return kc_btn_ver;
    }

    public static int getButtonDk(Context context) {
        return (int) context.getResources().getDimension(R.dimen.button_dk);
    }

    public static int getButtonDkinh(Activity activity) {
        // A nonzero value from an earlier call is returned as is, even if the display has changed
        // since.
        if (buttonDk != 0) {
            return buttonDk;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        if (height > 0 && width > 0) {
            int min = width > height ? height : width;
            // A 1080x1920 display gives 1080 / 5 = 216.
            buttonDk = min / 5;
        } else {
            buttonDk = getButtonDk(activity);
        }
        // Covers a shorter side under 5 pixels, where min / 5 is 0, so a zero diameter is never
        // cached.
        if (buttonDk == 0) {
            buttonDk = getButtonDk(activity);
        }
        return buttonDk;
    }

    public static int getButtonDkInEdit(Context context) {
        return (int) context.getResources().getDimension(R.dimen.edit_button_dk);
    }

    public static int getEditButtonDk(Activity activity) {
        // Computed once and then reused; a zero result is recomputed on the next call.
        if (editButtonDk == 0) {
            buttonDk = getButtonDkinh(activity);
            // Subtracts the edit_number_width dimension from the shared button diameter; calling
            // getButtonDkinh first ensures that diameter is set.
            editButtonDk = buttonDk - (int) activity.getResources().getDimension(R.dimen.edit_number_width);
        }
        return editButtonDk;
    }
}
