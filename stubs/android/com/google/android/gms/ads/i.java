// Stand-in for a Google Mobile Ads SDK type (not served) that the decompiled mediation/f.java holds.
package com.google.android.gms.ads;

public final class i {
}
