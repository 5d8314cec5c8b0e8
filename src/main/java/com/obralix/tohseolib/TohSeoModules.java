/*
 * Central entry point of the library: a lazily created singleton that holds the application
 * context, a Room database of promoted apps and the active SeoLibConfig. init builds the database
 * and starts a server fetch for all app types. Each successful fetch writes the response into the
 * database on a background task. The show methods read that cache off the main thread and open
 * either an activity or a dialog fragment with the sorted list. Exit, rate and pro-version prompts
 * are gated by flags and counters in PrefSeoLibManager and by limits from the config. init must
 * run before any cache read or server fetch, since both use mDatabase.
 */
package com.obralix.tohseolib;

import android.arch.persistence.room.Room;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeAd;
import com.obralix.tohseolib.custom.AskGetProversionDialog;
import com.obralix.tohseolib.custom.RateHighScoreDialog;
import com.obralix.tohseolib.custom.TohExitDialog;
import com.obralix.tohseolib.custom.TohSeoAppsDialog;
import com.obralix.tohseolib.data.preference.PrefSeoLibManager;
import com.obralix.tohseolib.data.room.SeoAppsDatabase;
import com.obralix.tohseolib.data.room.TohApp;
import com.obralix.tohseolib.object.SeoLibConfig;
import com.obralix.tohseolib.remote.ApiSeoHelper;
import com.obralix.tohseolib.remote.core.ObserveSeoListener;
import com.obralix.tohseolib.remote.response.ResponseTohApps;
import com.obralix.tohseolib.utils.SeoLibUtils;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class TohSeoModules {

    private static TohSeoModules instance;
    public final String TAG = getClass().getSimpleName();

    private Context mContext;
    private SeoAppsDatabase mDatabase;

    /**
     * Starts as a default SeoLibConfig until init(config) replaces it. The showExitDialog
     * overloads also write the banner or native ad into this object, so later readers of the
     * config see the last ad set.
     */
    private SeoLibConfig mSeoConfigObj = new SeoLibConfig();

    /**
     * The object is created on the first call and then reused, so the context passed to later
     * calls is ignored.
     */
    public static TohSeoModules getInstance(Context context) {
        if (instance == null)
            instance = new TohSeoModules(context);
        return instance;
    }

    public TohSeoModules(Context context) {
        // Keeping the application context rather than the caller's context stops the long-lived
        // singleton from holding an Activity.
        this.mContext = context.getApplicationContext();
    }

    private PrefSeoLibManager getPrefManger() {
        return PrefSeoLibManager.getInstance(mContext);
    }

    public void init(SeoLibConfig config) {
        // init() runs first, so the startup fetch is already started before the config is swapped.
        // A null config keeps whatever config was there before.
        init();
        if (config != null) {
            mSeoConfigObj = config;
        }
    }

    public void init() {
        // Build the Room database holding the cached apps
        mDatabase = Room.databaseBuilder(mContext,
                SeoAppsDatabase.class, "toh_seo_apps_db")
                .build();
        // Type 0 requests every app type with no listener, so this call only refreshes the
        // database.
        getSeoAppsFromServer(0);
    }

    public SeoLibConfig getSeoLibConfig() {
        return mSeoConfigObj;
    }

    //------------------------------------------------------------------------------------------------------------------------------------------

    /**
     * Get Cache app, NOT function on UI
     *
     * @param typeApp : type of App want to get
     * @param listener
     */
    public void getCacheApps(int typeApp, ObserveSeoListener<List<TohApp>> listener) {
        // The query runs in doInBackground and the result is delivered on the main thread in
        // onPostExecute, which is why this can be called from UI code. mDatabase must already be
        // built by init.
        new AsyncTask<Void, Void, List<TohApp>>() {
            @Override
            protected List<TohApp> doInBackground(Void... voids) {
                // Type 0 returns every cached app; any other value filters by type, for example 2
                // returns only the gift apps under the codes documented below.
                if (typeApp == 0) {
                    return mDatabase.tohAppDao().getAlls();
                }

                return mDatabase.tohAppDao().getApps(typeApp);
            }

            @Override
            protected void onPostExecute(List<TohApp> tohApps) {
                super.onPostExecute(tohApps);
                if (listener != null) {
                    listener.onSuccess(tohApps);
                }
            }
        }.execute();
    }

    private void getSeoAppsFromServer(int seoAppType) {
        getSeoAppsFromServer(seoAppType, null);
    }

    /**
     * Get Apps follow type + update database
     *
     * @param typeApp  : =0 : all, =1 : moreApp, =2 : giftApp, =3 : newApp
     */
    public void getSeoAppsFromServer(int typeApp, ObserveSeoListener<List<TohApp>> listener) {
        // When there is no connection nothing is requested and the listener is never called, so
        // callers get no callback at all.
        if (netWorkAvaiable()) {
            final String packageName = SeoLibUtils.getAppId(mContext);
            ApiSeoHelper.getInstance().getSeoApps(packageName, typeApp, new ObserveSeoListener<ResponseTohApps>() {
                @Override
                public void onSuccess(ResponseTohApps responseTohApps, String... supportText) {
                    // This runs on the callback thread before the background write is queued, so
                    // whatever it does to the response is done before updateToDb reads it.
                    mDatabase.setType(responseTohApps, typeApp);
                    // The database write runs on a background executor. The listener below is
                    // notified without waiting for it, so a getCacheApps call made right after may
                    // still see the old rows.
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            mDatabase.updateToDb(responseTohApps, typeApp);
                        }
                    });
                    if (listener != null) {
                        if (responseTohApps != null) {
                            List<TohApp> apps = responseTohApps.getSeoApps(typeApp);
                            if (apps != null) {
                                // The list is sorted in place using TohApp's own ordering before
                                // it is handed to the listener.
                                Collections.sort(apps);
                                listener.onSuccess(apps);
                            } else {
                                // A missing response and a missing list for the requested type are
                                // both reported as onFailure with an empty message.
                                listener.onFailure("");
                            }
                        } else {
                            listener.onFailure("");
                        }
                    }
                }

                @Override
                public void onFailure(String err) {
                    // The server's error text is only logged; the listener receives an empty
                    // string instead.
                    Log.d(TAG, "getSeoApps onFailure: " + err);
                    if (listener != null) {
                        listener.onFailure("");
                    }
                }
            });
        }
    }

    private boolean netWorkAvaiable() {
        return SeoLibUtils.isConnectInternet(mContext);
    }

    //------------------------------------------------------------------------------------------------------------------------------------------
    //ASK DIALOG
    private void loadSeoAppScreen(AppCompatActivity activity,
                                  List<TohApp> tohApps, int typeApp, boolean isActivity) {
        // isActivity chooses the screen. It either launches TohAppsActivity with the list under
        // "APPS_PARAMS" and the type under "TYPE_SHOW", or shows a TohSeoAppsDialog built from the
        // same two values.
        if (isActivity) {
            Intent intent = new Intent(activity, TohAppsActivity.class);
            // The cast needs the concrete list returned by the cache to be Serializable for the
            // extra to be stored.
            intent.putExtra("APPS_PARAMS", (Serializable) tohApps);
            intent.putExtra("TYPE_SHOW", typeApp);
            activity.startActivity(intent);
        } else {
            TohSeoAppsDialog dialog = TohSeoAppsDialog.newInstance(tohApps, typeApp);
            SeoLibUtils.showDialogFragment(activity, dialog);
        }
    }

    private void showSeoApps(final AppCompatActivity activity, final int typeApp, final boolean isActivity) {

        // Only the local cache is read here, with no network call. A null result shows nothing,
        // while a non-null list, even an empty one, is sorted and shown.
        getCacheApps(typeApp, new ObserveSeoListener<List<TohApp>>() {
            @Override
            public void onSuccess(List<TohApp> tohApps, String... supportText) {
                if (tohApps != null) {
                    Collections.sort(tohApps);
                    loadSeoAppScreen(activity, tohApps, typeApp, isActivity);
                }
            }

            @Override
            public void onFailure(String err) {

            }
        });
    }

    /**
     * Show dialog with list of gift apps
     */
    public void showGiftApps(final AppCompatActivity activity) {
        // The type codes used by these wrappers are 2 for gift apps, 1 for more apps, 3 for new
        // apps and 0 for all. The Act variants open an activity instead of a dialog.
        showSeoApps(activity, 2, false);
    }

    /**
     * Show dialog with list of more apps
     */
    public void showMoreApps(final AppCompatActivity activity) {
        showSeoApps(activity, 1, false);
    }

    /**
     * Show dialog with list of new apps
     */
    public void showNewApps(final AppCompatActivity activity) {
        showSeoApps(activity, 3, false);
    }

    public void showGiftAppsAct(final AppCompatActivity activity) {
        showSeoApps(activity, 2, true);
    }

    public void showMoreAppsAct(final AppCompatActivity activity) {
        showSeoApps(activity, 1, true);
    }

    public void showNewAppsAct(final AppCompatActivity activity) {
        showSeoApps(activity, 3, true);
    }

    public void showAllApps(final AppCompatActivity activity) {
        showSeoApps(activity, 0, false);
    }

    public void showAllAppsAct(final AppCompatActivity activity) {
        showSeoApps(activity, 0, true);
    }

    //------------------------------------------------------------------------------------------------------------------------------------------
    // EXIT DIALOG

    /**
     * Check & Show exit dialog, auto check need to show or not
     */
    public boolean askExitDialog(final AppCompatActivity activity) {
        // Returns whether the dialog was shown; false means the preference suppressed it and
        // nothing was displayed.
        if (isNeedShowExitDialog()) {
            showExitDialog(activity);
            return true;
        }
        return false;
    }

    public boolean askExitDialog(AppCompatActivity activity, AdView banner) {
        if (isNeedShowExitDialog()) {
            showExitDialog(activity, banner);
            return true;
        }
        return false;
    }

    public boolean askExitDialog(AppCompatActivity activity, NativeAd nativeAd) {
        if (isNeedShowExitDialog()) {
            showExitDialog(activity, nativeAd);
            return true;
        }
        return false;
    }

    /**
     * Show exit dialog without checking
     */
    public void showExitDialog(final AppCompatActivity activity) {
        SeoLibUtils.showDialogFragment(activity, TohExitDialog.newInstance());
    }

    public void showExitDialog(AppCompatActivity activity, AdView banner) {
        // The banner is stored in the shared config before the dialog is created. The dialog is
        // built with mode 2 here, mode 1 for a native ad and no mode for the plain version.
        mSeoConfigObj.setBanner(banner);
        SeoLibUtils.showDialogFragment(activity, TohExitDialog.newInstance(2));
    }

    public void showExitDialog(AppCompatActivity activity, NativeAd nativeAd) {
        mSeoConfigObj.setNativeAd(nativeAd);
        SeoLibUtils.showDialogFragment(activity, TohExitDialog.newInstance(1));
    }

    public boolean isNeedShowExitDialog() {
        // The exit dialog is wanted unless the stored preference says never to show it.
        return !getPrefManger().isNeverShowExitDialog();
    }

    //------------------------------------------------------------------------------------------------------------------------------------------
    // RATE DIALOG
    /**
     * Check need show rate dialog
     */
    public boolean isNeedShowRateDialog() {
        // The decision is made by the preference manager using the current config, so replacing
        // the config through init(config) changes the outcome.
        return getPrefManger().isNeedShowRateDialog(mSeoConfigObj);
    }

    public boolean askRateDialog(AppCompatActivity activity) {
        if (isNeedShowRateDialog()) {
            showRateDialog(activity);
            return true;
        }
        return false;
    }

    public boolean askRateDialog(AppCompatActivity activity, RateHighScoreDialog.ItfRateMeListener itfRateMeListener) {
        if (isNeedShowRateDialog()) {
            showRateDialog(activity, itfRateMeListener);
            return true;
        }
        return false;
    }

    /**
     * Show rate dialog with listener
     *
     * @param activity
     * @param itfRateMeListener
     */
    public void showRateDialog(AppCompatActivity activity, RateHighScoreDialog.ItfRateMeListener itfRateMeListener) {
        RateHighScoreDialog rateDialog = RateHighScoreDialog.newInstance();
        rateDialog.setItfRateMeListener(itfRateMeListener);
        SeoLibUtils.showDialogFragment(activity, rateDialog);
    }

    /**
     * Show rate dialog
     *
     * @param activity
     */
    public void showRateDialog(AppCompatActivity activity) {
        SeoLibUtils.showDialogFragment(activity, RateHighScoreDialog.newInstance());
    }

    //------------------------------------------------------------------------------------------------------------------------------------------
    //OTHER : ASK GET PROVERSION
    public void askGetProVersion(AppCompatActivity activity) {
        String idAppPro = SeoLibUtils.getAppIdProVersion(activity);
        askGetProVersion(activity, idAppPro);
    }

    /**
     * Count calls and ask to get pro version when the count reaches max
     *
     * @param activity
     * @param idAppPro
     */
    public void askGetProVersion(AppCompatActivity activity, String idAppPro) {
        // Worked example: with getMaxOpenedPro() of 3 and a stored count of 0, calls one to three
        // raise the count to 1, 2 and 3. The fourth call sees 3 >= 3, shows the dialog and resets
        // the count to 0.
        boolean showAskProvesion = false;

        // Counting only happens while this flag is set. onNoThank clears it, after which the
        // dialog is never shown through this path again.
        if (getPrefManger().isSuggessGetProversionLater()) {
            boolean isInstalledPro = SeoLibUtils.isAppInstalled(activity, idAppPro);
            // When the pro app is installed, the count is left unchanged and no dialog is shown.
            if (!isInstalledPro) {
                int timeCountAskGetProversion = getPrefManger().getTimeCountAskGetProversion();
                if (timeCountAskGetProversion >= mSeoConfigObj.getMaxOpenedPro()) {
                    showAskProvesion = true;
                    getPrefManger().setTimeCountAskGetProversion(0);
                } else {
                    timeCountAskGetProversion++;
                    getPrefManger().setTimeCountAskGetProversion(timeCountAskGetProversion);
                }
            }
        }

        if (showAskProvesion) {
            showDialogAskProVersion(activity, idAppPro);
        }
    }

    /**
     * Dialog ask user upgrade to Proversion
     *
     * @param activity
     * @param idAppPro
     */
    public void showDialogAskProVersion(final AppCompatActivity activity, final String idAppPro) {
        final AskGetProversionDialog dialog = AskGetProversionDialog.newInstance();
        dialog.setItfAskGetProversionListener(new AskGetProversionDialog.ItfAskGetProversionListener() {
            @Override
            public void onLater() {
                // Later only dismisses the dialog. Because the count was already reset to 0, the
                // question returns after another full cycle of calls.
                dialog.dismiss();
            }

            @Override
            public void onOkBuyNow() {
                dialog.dismiss();
                SeoLibUtils.openAppInStore(activity, idAppPro);
            }

            @Override
            public void onNoThank() {
                // Clearing the flag stops askGetProVersion from counting or asking again. Opening
                // the dialog directly through this method still works.
                getPrefManger().saveIsSuggessGetProversionLater(false);
                dialog.dismiss();
            }
        });
        SeoLibUtils.showDialogFragment(activity, dialog);
    }

    //----------------------------------------------------------------------------------------------------------------------
    //Other function
    public String getVersion() {
        return "1.0";
    }

    /**
     * Action feed back -> feed back mail in SeoLibConfig.getFeedBackMail()
     *
     * @param context
     */
    public void feedBack(Context context) {
        // The recipient address comes from the config, and the subject is built from the
        // application context rather than from the context passed in.
        SeoLibUtils.sendMail(context, mSeoConfigObj.getFeedBackMail(), SeoLibUtils.subjectFeedBackMail(mContext));
    }

    public void moreAppInStore(Context context, String publisherId) {
        SeoLibUtils.moreApp(context, publisherId);
    }

    /**
     * Show list app diff in store
     *
     * @param context
     */
    public void moreAppInStore(Context context) {
        SeoLibUtils.moreApp(context);
    }

    public void shareApp(Context context) {
        SeoLibUtils.shareApp(context);
    }

    /**
     * Share app with content
     *
     * @param context
     * @param content
     */
    public void shareApp(Context context, String content) {
        SeoLibUtils.shareApp(context, content);
    }

    /**
     * Share app with subject and content
     *
     * @param context
     * @param subject
     * @param content
     */
    public void shareApp(Context context, String subject, String content) {
        SeoLibUtils.shareApp(context, subject, content);
    }

    public void rateApp(Context context) {
        // Rates the host app itself by passing its own package name.
        String packageName = context.getApplicationContext().getPackageName();
        rateApp(context, packageName);
    }

    /**
     * Rate app, rate dialog is not shown in future
     *
     * @param context
     * @param packageName
     */
    public void rateApp(Context context, String packageName) {
        // The flag is cleared before the store listing opens, so the rate prompt is suppressed
        // once the user chooses to rate.
        getPrefManger().saveMayBeShowRateInFuture(false);
        SeoLibUtils.openAppInStore(context, packageName);
    }

}
