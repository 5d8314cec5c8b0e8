/*
 * Connects FillNumberEditActivity's fields and click handlers to the views under a root view, and
 * undoes that on unbind. The constructor looks up each required view by id, stores it in the
 * activity's field, and attaches debouncing click listeners that call the activity's three
 * show/hide methods and btnOkOnClick. unbind clears those fields and detaches the listeners, and
 * may run only once per binding.
 */
package com.obralix.wallpaper.password.lockscreen;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FillNumberEditActivity_ViewBinding implements Unbinder {
  private FillNumberEditActivity target;

  private View showPassOldView;

  private View showPassNewView;

  private View showPassConfirmView;

  private View okButtonView;

  public FillNumberEditActivity_ViewBinding(FillNumberEditActivity target) {
    // Uses the window's decor view as the root, so lookups cover the whole activity layout; the
    // content view has to be set first.
    this(target, target.getWindow().getDecorView());
  }

  public FillNumberEditActivity_ViewBinding(final FillNumberEditActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    target.layoutOldPass = Utils.findRequiredViewAsType(source, R.id.layout_old_pass, "field 'layoutOldPass'", RelativeLayout.class);
    target.layoutNewPass = Utils.findRequiredViewAsType(source, R.id.layout_new_pass, "field 'layoutNewPass'", RelativeLayout.class);
    target.lnlConfirmPass = Utils.findRequiredViewAsType(source, R.id.lnl_confirm_pass, "field 'lnlConfirmPass'", RelativeLayout.class);
    target.passwordOld = Utils.findRequiredViewAsType(source, R.id.password_old, "field 'passwordOld'", EditText.class);
    target.passwordNew = Utils.findRequiredViewAsType(source, R.id.password_new, "field 'passwordNew'", EditText.class);
    target.passwordConfirm = Utils.findRequiredViewAsType(source, R.id.password_confirm, "field 'passwordConfirm'", EditText.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.viewAds = Utils.findRequiredViewAsType(source, R.id.view_ads, "field 'viewAds'", FrameLayout.class);
    // Views that get click handlers are kept in fields so unbind can detach their listeners later.
    showPassOldView = Utils.findRequiredView(source, R.id.img_show_pass_old, "method 'showHideOldPass'");
    // The debouncing listener ignores clicks that arrive before the main thread re-enables it
    // after the first, so a double tap does not toggle a field twice or run OK twice.
    showPassOldView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showHideOldPass();
      }
    });
    showPassNewView = Utils.findRequiredView(source, R.id.img_show_pass_new, "method 'showHideNewPass'");
    showPassNewView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showHideNewPass();
      }
    });
    showPassConfirmView = Utils.findRequiredView(source, R.id.img_show_pass_confirm, "method 'showHideConfirmPass'");
    showPassConfirmView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showHideConfirmPass();
      }
    });
    okButtonView = Utils.findRequiredView(source, R.id.btn_ok, "method 'btnOkOnClick'");
    okButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnOkOnClick();
      }
    });
  }

  @Override
  public void unbind() {
    FillNumberEditActivity target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.layoutOldPass = null;
    target.layoutNewPass = null;
    target.lnlConfirmPass = null;
    target.passwordOld = null;
    target.passwordNew = null;
    target.passwordConfirm = null;
    target.tvStatus = null;
    target.viewAds = null;

    // Detaching the listeners drops their references to the activity, whose fields were just set
    // to null.
    showPassOldView.setOnClickListener(null);
    showPassOldView = null;
    showPassNewView.setOnClickListener(null);
    showPassNewView = null;
    showPassConfirmView.setOnClickListener(null);
    showPassConfirmView = null;
    okButtonView.setOnClickListener(null);
    okButtonView = null;
  }
}
