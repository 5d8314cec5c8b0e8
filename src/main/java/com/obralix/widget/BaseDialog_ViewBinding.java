/*
 * Wires the views of BaseDialog's layout into its fields and routes both button taps to its
 * onClick method. It keeps the button views so unbind can remove their listeners later. The
 * constructor runs once per ButterKnife.bind call, and unbind undoes it exactly once.
 */
package com.obralix.widget;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obralix.tohseolib.R;

public class BaseDialog_ViewBinding implements Unbinder {
    private BaseDialog target;

    private View viewLeft;
    private View viewRight;

    public BaseDialog_ViewBinding(final BaseDialog target, View source) {
        this.target = target;

        // These lookups throw if the id is missing from source or the view has the wrong type, so
        // the layout must contain every id used here.
        target.tvTile = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTile'", TextView.class);
        target.edtContent = Utils.findRequiredViewAsType(source, com.obralix.wallpaper.password.lockscreen.R.id.edt_content,
                "field 'edtContent'", EditText.class);
        View view;
        view = Utils.findRequiredView(source, com.obralix.wallpaper.password.lockscreen.R.id.btn_left,
                "field 'btnLeft' and method 'onClick'");
        target.btnLeft = Utils.castView(view, com.obralix.wallpaper.password.lockscreen.R.id.btn_left, "field 'btnLeft'",
                Button.class);
        viewLeft = view;
        // DebouncingOnClickListener drops further clicks until a reset it posts to the main thread
        // has run, so a quick double tap calls onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // onClick alone handles a left click, so the listener hears it once.
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, com.obralix.wallpaper.password.lockscreen.R.id.btn_right,
                "field 'btnRight' and method 'onClick'");
        target.btnRight = Utils.castView(view, com.obralix.wallpaper.password.lockscreen.R.id.btn_right, "field 'btnRight'",
                Button.class);
        viewRight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        BaseDialog target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.tvTile = null;
        target.edtContent = null;
        target.btnLeft = null;
        target.btnRight = null;
        // Removing the listeners releases their references to the dialog, so views that outlive
        // the binding do not keep it reachable.
        viewLeft.setOnClickListener(null);
        viewLeft = null;
        viewRight.setOnClickListener(null);
        viewRight = null;
    }
}
