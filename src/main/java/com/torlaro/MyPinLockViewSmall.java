/*
 * Works like MyPinLockView but inflates a smaller layout. The parent constructor reaches
 * getViewRoot through initViews, so this override takes effect during construction; the layout
 * needs the same view ids.
 */
package com.torlaro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.obralix.wallpaper.password.lockscreen.R;

public class MyPinLockViewSmall extends MyPinLockView {
    public MyPinLockViewSmall(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyPinLockViewSmall(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View getViewRoot() {
        return inflater.inflate(R.layout.pin_lock_view_layout_small, this, true);
    }
}
