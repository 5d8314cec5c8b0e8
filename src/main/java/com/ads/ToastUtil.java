/*
 * Shows short toasts through the application context and keeps one static Toast, so each new call
 * cancels the previous one instead of queueing behind it.
 */
package com.ads;

import android.widget.Toast;

import com.base.MyApplication;

public class ToastUtil {
    private static Toast toast;

    private static void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    public static void showToast(int stringResId) {
        cancelToast();
        toast = Toast.makeText(MyApplication.getAppContext(), stringResId, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showToast(CharSequence message) {
        cancelToast();
        toast = Toast.makeText(MyApplication.getAppContext(), message, Toast.LENGTH_SHORT);
        toast.show();
        // Only text messages are logged; the resource-id overload logs nothing.
        LogUtil.log(message+"");
    }
}
