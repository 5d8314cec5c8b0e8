// Stand-in for the Google Mobile Ads SDK (not served; ads are not rebuilt): an ad request.
// Loads answer "no fill" unless a test sets testFill.
package com.google.android.gms.ads;

public final class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;
    /** Only a test sets this: loads then succeed. */
    public static boolean testFill = false;

    private AdRequest() {
    }

    public static final class Builder {
        /**
         * This ignores the device id, unlike the SDK, which records it for the request.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
