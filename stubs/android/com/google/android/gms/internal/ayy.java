// Stand-in for a Google Mobile Ads SDK annotation (not served) that marks the SDK classes under src/main.
package com.google.android.gms.internal;

public @interface ayy {
}
