package com.isseiaoki.crop;

import android.support.v4.view.ViewCompat;
import android.view.ViewGroup;

/**
 * Lets a screen's root layout keep its content clear of the status and navigation bars.
 */
public class LayoutHelper {

    public static void applyWindowInsets(ViewGroup root) {
        root.setFitsSystemWindows(true);
        // Asks for insets again so the change also applies to a view already laid out.
        ViewCompat.requestApplyInsets(root);
    }
}
