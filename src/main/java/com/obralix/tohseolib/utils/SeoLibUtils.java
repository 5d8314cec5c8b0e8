/*
 * Static helpers for the library's screens: reading package info, checking the network, opening
 * Play Store pages, and starting mail and share choosers. It also shows dialogs and toasts. Launch
 * helpers add FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, since starting an
 * activity from such a context needs it. Store helpers try the market: scheme first and fall back
 * to a web link on failure.
 */
package com.obralix.tohseolib.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Toast;

import com.obralix.tohseolib.R;
import com.obralix.tohseolib.TohSeoModules;

import java.util.List;

public class SeoLibUtils {

    public static String getAppId(Context context) {
        // A null context gives an empty string; otherwise the package name of the application.
        return context != null ? context.getApplicationContext().getPackageName() : "";
    }

    public static String getAppIdProVersion(Context context) {
        // Appends ".pro", e.g. "com.x.app" becomes "com.x.app.pro".
        return getAppId(context) + ".pro";
    }

    public static String getAppName(Context context) {
        return context != null ? getAppNameById(context, getAppId(context)) : "";
    }

    /**
     * Needs a non-null context; a package that is not installed prints the stack trace and yields
     * "".
     */
    public static String getAppNameById(Context context, String appId) {
        String name = "";
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(appId, 0);
            name = pm.getApplicationLabel(ai).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            name = "";
        }
        return name;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        boolean installed;
        try {
            // A null or empty name returns false without a lookup. Any exception from the lookup
            // also counts as not installed.
            if (packageName != null && !packageName.isEmpty()) {
                context.getPackageManager().getApplicationInfo(packageName, 0);
                installed = true;
            } else
                installed = false;
        } catch (Exception e) {
            installed = false;
        }
        return installed;
    }

    public static boolean isConnectInternet(Context context) {
        if (context == null) return false;

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Decides by the active network's type alone: wifi, mobile, ethernet and VPN give true,
        // any other type gives false, and no active network gives false.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            } else {
                return networkInfo.getType() == ConnectivityManager.TYPE_MOBILE
                        || networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET
                        || networkInfo.getType() == ConnectivityManager.TYPE_VPN;
            }
        } else {
            return false;
        }
    }

    public static final boolean isEmailFormat(String email) {
        if (email == null)
            return false;
        // The whole string must match Android's built-in email pattern.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isOutSizeActivity(Context context) {
        // Application or service contexts count as outside, which triggers the new-task flag in
        // the launch helpers.
        return !(context instanceof Activity);
    }

    public static void moreApp(Context context) {
        // Uses the publisher id from the shared library config.
        moreApp(context, TohSeoModules.getInstance(context).getSeoLibConfig().getIdPulisher());
    }

    public static void moreApp(Context context, String idPulisher) {
        try {
            // No app handling market: throws ActivityNotFoundException, which switches to the web
            // developer page. Only that exception triggers the fallback.
            Intent intentMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=" + idPulisher));
            if (isOutSizeActivity(context)) {
                intentMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intentMarket);
        } catch (ActivityNotFoundException ant) {
            Intent intentMore = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + idPulisher));
            if (isOutSizeActivity(context)) {
                intentMore.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intentMore);
        }
    }

    public static <T> boolean notNullOrEmpty(List<T> lst) {
        return lst != null && !lst.isEmpty();
    }

    public static void openAppInStore(Context context, String appId) {
        try {
            String appURL = "market://details?id=" + appId;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appURL));
            if (isOutSizeActivity(context))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ex) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appId));
            if (isOutSizeActivity(context))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void openAppInstalled(Context context, String appId) {
        // A null launch intent, meaning no such package or no launcher activity, sends the user to
        // the store page instead.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(appId);
        if (intent != null)
            context.startActivity(intent);
        else
            openAppInStore(context, appId);
    }

    public static void sendMail(Activity activity, String emailAddress, String subject) {
        // An Activity argument selects this overload at compile time, and an Activity needs no new
        // task.
        sendMail(activity, emailAddress, subject, false);
    }

    public static void sendMail(Context context, String emailAddress, String subject) {
        sendMail(context, emailAddress, subject, isOutSizeActivity(context));
    }

    public static boolean sendMail(Context context, String emailAddress, String subject, boolean newTask) {
        boolean isSendSuccess = true;
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with a mailto: URI matches only apps that handle mailto links, with the
        // address already filled in.
        intent.setData(Uri.parse("mailto:" + emailAddress));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, "");

        if (newTask)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            // Shows a chooser titled from resources; if nothing can handle it, a toast is shown
            // and false is returned.
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.title_support_app_seo)));
        } catch (ActivityNotFoundException e) {
            showToast(context, R.string.msg_no_email_app_installed_seo);
            isSendSuccess = false;
        }
        return isSendSuccess;
    }

    public static void setVisibility(int visibility, View... views) {
        // Null views are skipped, and an empty argument list does nothing.
        for (View v : views) {
            if (v != null) {
                v.setVisibility(visibility);
            }
        }
    }

    public static boolean shareApp(Context context) {
        return shareApp(context, getAppId(context));
    }

    public static boolean shareApp(Context context, String appId) {
        // The subject comes from the installed package's label, or "" when it is not installed.
        return shareApp(context, getAppNameById(context, appId), appId);
    }

    public static boolean shareApp(Context context, String appName, String appId) {
        boolean shareSuccess = false;
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");

            // Add data to the intent, the receiving app will decide
            // what to do with it.
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, appName);
            String contentMessage = "\n" + context.getString(R.string.msg_share_my_app_seo) + "\n\n";
            // The text is a blank line, the share message, a blank line, then the Play link, e.g.
            // appId "com.x" ends in "details?id=com.x".
            shareIntent.putExtra(Intent.EXTRA_TEXT, contentMessage + "https://play.google.com/store/apps/details?id=" + appId + "\n\n");

            if (isOutSizeActivity(context)) {
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.title_choose_one_seo)));

            // Reached only once the chooser started; any exception above leaves the result false.
            shareSuccess = true;
        } catch (Exception e) {
        }
        return shareSuccess;
    }

    public static void showDialogFragment(AppCompatActivity activity, DialogFragment dialog) {
        showDialogFragment(activity, dialog, null);
    }

    public static void showDialogFragment(AppCompatActivity activity, DialogFragment dialog, String tag) {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        // An existing fragment under the same tag is removed in the same transaction before the
        // dialog is shown, so only one stays.
        Fragment prev = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }
        // Adds a back-stack entry, so pressing back pops the dialog.
        ft.addToBackStack(null);

        // Show the dialog.
        dialog.show(ft, tag);
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    public static void showToast(Context context, String message) {
        // Uses the application context, so the toast holds no reference to an Activity.
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static String subjectFeedBackMail(Context context) {
        return subjectFeedBackMail(context, getAppName(context));
    }

    public static String subjectFeedBackMail(Context context, String appName) {
        // An empty or null name puts "<...>" after the title; otherwise the name goes in angle
        // brackets, e.g. "<MyApp>".
        return TextUtils.isEmpty(appName) ? context.getString(R.string.title_feedback_seo) + " <...>" : context.getString(R.string.title_feedback_seo) + " <" + appName + ">";
    }
}
