/*
 * Binds the seven length buttons of SetLengthPasscodeDialog. For each id it finds the view, casts
 * it into the matching TextView field and sets a debouncing click listener that calls the matching
 * lenthN method. It keeps its own reference to each view so unbind can remove the listeners after
 * the dialog's fields are cleared. The constructor runs once per ButterKnife.bind call, and unbind
 * may run only once after it.
 */
package com.torlaro;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obralix.wallpaper.password.lockscreen.R;

public class SetLengthPasscodeDialog_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; set to null by unbind to mark that the bindings are gone.
   */
  private SetLengthPasscodeDialog target;

  private View btn4View;
  private View btn5View;
  private View btn6View;
  private View btn7View;
  private View btn8View;
  private View btn9View;
  private View btn10View;

  public SetLengthPasscodeDialog_ViewBinding(final SetLengthPasscodeDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks btn_4, and the message names the field and the method that needed
    // it.
    view = Utils.findRequiredView(source, R.id.btn_4, "field 'btn4' and method 'lenth4'");
    // Throws if the view found is not a TextView, so the layout must use TextView or a subclass
    // for each length button.
    target.btn4 = Utils.castView(view, R.id.btn_4, "field 'btn4'", TextView.class);
    btn4View = view;
    // DebouncingOnClickListener drops clicks that follow too closely, so a fast double tap runs
    // only one handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.lenth4();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_5, "field 'btn5' and method 'lenth5'");
    target.btn5 = Utils.castView(view, R.id.btn_5, "field 'btn5'", TextView.class);
    btn5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.lenth5();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_6, "field 'btn6' and method 'lenth6'");
    target.btn6 = Utils.castView(view, R.id.btn_6, "field 'btn6'", TextView.class);
    btn6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.lenth6();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_7, "field 'btn7' and method 'lenth7'");
    target.btn7 = Utils.castView(view, R.id.btn_7, "field 'btn7'", TextView.class);
    btn7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.lenth7();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_8, "field 'btn8' and method 'lenth8'");
    target.btn8 = Utils.castView(view, R.id.btn_8, "field 'btn8'", TextView.class);
    btn8View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.lenth8();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_9, "field 'btn9' and method 'lenth9'");
    target.btn9 = Utils.castView(view, R.id.btn_9, "field 'btn9'", TextView.class);
    btn9View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.lenth9();
      }
    });
    // btn_10 is bound last, but the order does not matter because each button maps to its own
    // handler.
    view = Utils.findRequiredView(source, R.id.btn_10, "field 'btn10' and method 'lenth10'");
    target.btn10 = Utils.castView(view, R.id.btn_10, "field 'btn10'", TextView.class);
    btn10View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.lenth10();
      }
    });
  }

  @Override
  public void unbind() {
    // Keeps a local copy before the field is set to null, so the dialog's view fields can still be
    // cleared below.
    SetLengthPasscodeDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields stops the dialog from holding views that belong to a destroyed view
    // hierarchy.
    target.btn4 = null;
    target.btn5 = null;
    target.btn6 = null;
    target.btn7 = null;
    target.btn8 = null;
    target.btn9 = null;
    target.btn10 = null;

    // The listeners come off through this class's own view references, because the dialog's fields
    // are already null at this point.
    btn4View.setOnClickListener(null);
    btn4View = null;
    btn5View.setOnClickListener(null);
    btn5View = null;
    btn6View.setOnClickListener(null);
    btn6View = null;
    btn7View.setOnClickListener(null);
    btn7View = null;
    btn8View.setOnClickListener(null);
    btn8View = null;
    btn9View.setOnClickListener(null);
    btn9View = null;
    btn10View.setOnClickListener(null);
    btn10View = null;
  }
}
