/*
 * Static view and dialog helpers for activities and fragments. One ProgressDialog is kept in a
 * static field: showProgress dismisses the previous one first and dismissProgress clears it, so at
 * most one is open through these methods. The other helpers keep no state and gate newer platform
 * calls on the SDK level.
 */
package com.ads;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.obralix.wallpaper.password.lockscreen.R;

public class UiHelper {

    private static long timestamp = 0;

    public static void setBackgroundRes(int resource, View... views) {
        if (views != null) {
            for (View view : views) {
                // setBackground exists from API 16; older releases fall back to the deprecated
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view.setBackground(ContextCompat.getDrawable(view.getContext(), resource));
                } else {
                    view.setBackgroundDrawable(ContextCompat.getDrawable(view.getContext(), resource));
                }
            }
        }
    }

    private static ProgressDialog progressDialog;

    public static void showProgress(Context context, String message) {
        try {
            dismissProgress();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(message);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    public static void showProgress(Context context) {
        showProgress(context, context.getString(R.string.status_please_waiting));
    }

    public static void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    public static void showDialogFragment(AppCompatActivity activity, DialogFragment dialogFragment) {
        // An empty tag means any earlier dialog shown with an empty tag is replaced.
        showDialogFragment(activity, dialogFragment, "");
    }

    public static void showDialogFragment(AppCompatActivity activity, DialogFragment dialogFragment, String tag) {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        // A fragment already added under the same tag is removed in the same transaction, so the
        // new dialog replaces it rather than stacking on top.
        Fragment prev = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        dialogFragment.show(ft, tag);
    }

    public static void setStatusBarColor(Activity activity, int colorResId) {
        // Window.setStatusBarColor exists only from API 21; below that the call is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorResId));
        }
    }

    public static void setDrawableEnd(View view, int resId) {
        // Fills only the right-hand slot; passing 0 for the other slots clears them. Views that
        // are not TextViews are left unchanged.
        if (view instanceof Button) {
            ((Button) view).setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
        } else if (view instanceof TextView) {
            ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
        }
    }

    public static void setVisibility(int visibility, View... views) {
        // A null array and null entries are skipped, so callers need not check each view first.
        if (views != null) {
            for (View view : views) {
                if (view != null) {
                    view.setVisibility(visibility);
                }
            }
        }
    }

    public static void vibrate(Context context, long millis) {
        if (context != null) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From API 26 a one-shot effect is used with amplitude 10 on the 1–255 scale;
                // older releases use the duration-only call.
                vibrator.vibrate(VibrationEffect.createOneShot(millis, 10));
            } else {
                vibrator.vibrate(millis);
            }
        }
    }

}
