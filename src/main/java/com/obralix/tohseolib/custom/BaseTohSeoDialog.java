/*
 * Base dialog fragment that gives subclasses shortcuts to the shared TohSeoModules instance, its
 * SeoLibConfig and toast display. Every helper calls getContext(), so they only work while the
 * fragment is attached.
 */
package com.obralix.tohseolib.custom;

import android.support.v4.app.DialogFragment;

import com.obralix.tohseolib.TohSeoModules;
import com.obralix.tohseolib.object.SeoLibConfig;
import com.obralix.tohseolib.utils.SeoLibUtils;

public class BaseTohSeoDialog extends DialogFragment {
    protected SeoLibConfig getSeoLibConfig() {
        return getSeoModules().getSeoLibConfig();
    }

    protected TohSeoModules getSeoModules() {
        return TohSeoModules.getInstance(getContext());
    }

    protected void showToast(int msgId) {
        showToast(getString(msgId));
    }

    protected void showToast(String msg) {
        SeoLibUtils.showToast(getContext(), msg);
    }
}
