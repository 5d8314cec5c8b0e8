// Stand-in for a Google Mobile Ads SDK logger (not served) that ads/c/b_2.java calls.
package com.google.android.gms.internal;

import android.util.Log;

public final class jn {
    private jn() {
    }

    public static void b(String message, Throwable error) {
        Log.w("Ads", message, error);
    }
}
