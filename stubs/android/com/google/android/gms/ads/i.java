// Stand-in for a Google Mobile Ads SDK type (not served) that mediation/f.java holds.
package com.google.android.gms.ads;

public final class i {
}
