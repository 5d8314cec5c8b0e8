/*
 * Connects btn_left and btn_right to the dialog's onClick through debouncing listeners. It keeps
 * both views so that unbind can detach them later.
 */
package com.torlaro;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obralix.wallpaper.password.lockscreen.R;

public class FirstSetupPatternDialog_ViewBinding implements Unbinder {
  private FirstSetupPatternDialog target;

  private View buttonLeft;
  private View buttonRight;

  public FirstSetupPatternDialog_ViewBinding(final FirstSetupPatternDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no view with this id.
    view = Utils.findRequiredView(source, R.id.btn_left, "method 'onClick'");
    buttonLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_right, "method 'onClick'");
    buttonRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // The null target marks a finished unbind, so a second call throws instead of touching views
    // that were already cleared.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    buttonLeft.setOnClickListener(null);
    buttonLeft = null;
    buttonRight.setOnClickListener(null);
    buttonRight = null;
  }
}
