package com.gartevia.wallpaper;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Image transformation that generates a palette for each loaded bitmap and keeps it in a
 * {Bitmap, Palette} map, from which a bitmap's palette can later be looked up by its bitmap.
 */

public final class Palette implements Transformation {
    private static final Palette INSTANCE = new Palette();
    /**
     * Entries are keyed by bitmap identity and held weakly, so an entry goes once its bitmap is no
     * longer used elsewhere. Synchronized, as loads on several threads write it.
     */
    private static final Map<Bitmap, android.support.v7.graphics.Palette> CACHE = Collections.synchronizedMap(
            new WeakHashMap<Bitmap, android.support.v7.graphics.Palette>());

    private Palette() {
    }

    public static android.support.v7.graphics.Palette getPalette(Bitmap bitmap) {
        return CACHE.get(bitmap);
    }

    public static Palette instance() {
        return INSTANCE;
    }

    /**
     * The same empty key is returned for every instance.
     */
    @Override
    public String key() {
        return "";
    }

    /**
     * Generates the palette synchronously on the calling thread and stores it before the bitmap is
     * returned.
     */
    @Override
    public final Bitmap transform(Bitmap bitmap) {
        android.support.v7.graphics.Palette p = android.support.v7.graphics.Palette.generate(bitmap);
        CACHE.put(bitmap, p);
        // The bitmap itself is returned unchanged.
        return bitmap;
    }

    public static abstract class PaletteCallback implements Callback {
        /**
         * A weak reference, so a pending load does not keep the view alive.
         */
        private WeakReference<ImageView> mImageView;

        public PaletteCallback(ImageView imageView) {
            mImageView = new WeakReference<>(imageView);
        }

        private ImageView getImageView() {
            return mImageView.get();
        }

        @Override
        public final void onSuccess() {
            if (getImageView() != null) {
                onSuccess(getPalette(((BitmapDrawable) getImageView().getDrawable()).getBitmap()));
            }
        }

        protected abstract void onSuccess(android.support.v7.graphics.Palette palette);
    }

    public static abstract class PaletteTarget {
        /**
         * The palette is null for bitmaps that did not pass through transform.
         */
        public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            onBitmapLoaded(bitmap, loadedFrom, getPalette(bitmap));
        }

        protected abstract void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom, android.support.v7.graphics.Palette palette);
    }
}
