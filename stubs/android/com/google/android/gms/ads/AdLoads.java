// Stand-in for the Google Mobile Ads SDK (not served; ads are not rebuilt): answers every load on
// the main looper, "no fill" unless AdRequest.testFill is set.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class AdLoads {
    private AdLoads() {
    }

    /** Posts the answer to a load; onFill runs before the listener hears of a fill. */
    static void answer(final AdListener listener, final Runnable onFill) {
        final boolean fill = AdRequest.testFill;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    onFill.run();
                }
                if (listener == null) {
                    return;
                }
                if (fill) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
