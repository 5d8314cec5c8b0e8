// Stand-in for a Google Mobile Ads SDK annotation (not served) that marks the decompiled classes.
package com.google.android.gms.internal;

public @interface ayy {
}
