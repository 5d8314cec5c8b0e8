/*
 * Holds state for a mediation view: a Bundle created empty by the constructor, two boolean flags
 * with setters and getters, and a reference of type i with a setter and getter. The three
 * View-taking methods and e() have empty bodies, so they do nothing unless a subclass overrides
 * them. d() and h() can also be overridden, and the protected fields are there for subclasses to
 * set directly.
 */
package com.google.android.gms.ads.mediation;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.internal.ayy;

@ayy
public class f {
    private com.google.android.gms.ads.i f;
    private boolean g;
    protected Bundle c;
    private View e_3;
    protected boolean a;
    protected boolean b;
    protected View d;

    public f() {
        // Because c starts as an empty Bundle, c() returns a non-null Bundle unless a subclass
        // reassigns the protected field.
        this.c = new Bundle();
    }

    public void a(View view) {
    }

    public final void a(com.google.android.gms.ads.i value) {
        this.f = value;
    }

    public final void a(boolean value) {
        this.a = value;
    }

    public final boolean a() {
        return this.a;
    }

    public void b(View view) {
    }

    public final void b(boolean value) {
        this.b = value;
    }

    public final boolean b() {
        return this.b;
    }

    public final Bundle c() {
        return this.c;
    }

    public void c(View view) {
    }

    public View d() {
        return this.d;
    }

    public void e() {
    }

    public final View f() {
        return this.e_3;
    }

    public final com.google.android.gms.ads.i g() {
        return this.f;
    }

    public boolean h() {
        return this.g;
    }
}
