/*
 * Binds the three option views of ChangeTypeUnLockDialog to its fields and to its password,
 * pattern and slider methods, and binds the cancel and ok views to their methods only, without
 * fields. Each wired view is kept so unbind can detach its listener. unbind also clears the
 * dialog's fields and throws if called a second time.
 */
package com.obralix.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obralix.wallpaper.password.lockscreen.R;

public class ChangeTypeUnLockDialog_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared first in unbind; a null value marks the binding as
     * already released.
     */
    private ChangeTypeUnLockDialog target;

    private View viewPassword;
    private View viewPattern;
    private View viewSlider;
    private View viewCancel;
    private View viewOk;

    public ChangeTypeUnLockDialog_ViewBinding(final ChangeTypeUnLockDialog target, View source) {
        this.target = target;

        View view;
        // A missing id or a view that is not a TextView makes these lookups throw, with the field
        // and method from the description string in the message.
        view = Utils.findRequiredView(source, R.id.btn_password, "field 'btnPassword' and method 'password'");
        target.btnPassword = Utils.castView(view, R.id.btn_password, "field 'btnPassword'", TextView.class);
        viewPassword = view;
        // Each DebouncingOnClickListener drops further clicks until a reset it posts to the main
        // thread has run, so a double tap on an option or on ok fires once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.password();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_pattern, "field 'btnPattern' and method 'pattern'");
        target.btnPattern = Utils.castView(view, R.id.btn_pattern, "field 'btnPattern'", TextView.class);
        viewPattern = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.pattern();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_slider, "field 'btnSlider' and method 'slider'");
        target.btnSlider = Utils.castView(view, R.id.btn_slider, "field 'btnSlider'", TextView.class);
        viewSlider = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.slider();
            }
        });
        // cancel and ok have no field on the dialog, so only the view reference is kept here.
        view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'cancel'");
        viewCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.cancel();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_ok, "method 'ok'");
        viewOk = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.ok();
            }
        });
    }

    @Override
    public void unbind() {
        ChangeTypeUnLockDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.btnPassword = null;
        target.btnPattern = null;
        target.btnSlider = null;
        // Detaching the listeners drops their hold on the dialog, so the views cannot keep it
        // alive after unbind.
        viewPassword.setOnClickListener(null);
        viewPassword = null;
        viewPattern.setOnClickListener(null);
        viewPattern = null;
        viewSlider.setOnClickListener(null);
        viewSlider = null;
        viewCancel.setOnClickListener(null);
        viewCancel = null;
        viewOk.setOnClickListener(null);
        viewOk = null;
    }
}
