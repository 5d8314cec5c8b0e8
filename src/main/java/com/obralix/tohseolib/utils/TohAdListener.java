/*
 * Extends the ads listener with an abstract callback delivering loaded data and optional strings.
 */
package com.obralix.tohseolib.utils;

import com.google.android.gms.ads.AdListener;

public abstract class TohAdListener<T> extends AdListener {

    public abstract void onTohAdload(T data, String... args);
}
