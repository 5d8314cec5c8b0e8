/*
 * A singleton wrapper over the private SharedPreferences file "PreferencesSeoLib". It stores flags
 * and counters for the rate, exit and pro-version prompts, the feedback app name and mail address,
 * and an oldest package id. Getters return fixed defaults when a key was never saved. Each setter
 * writes through one shared editor and calls apply, which writes asynchronously.
 * isNeedShowRateDialog both reads and advances the open counter.
 */
package com.obralix.tohseolib.data.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.obralix.tohseolib.object.SeoLibConfig;

public class PrefSeoLibManager {
	private SharedPreferences prefs;
	/**
	 * Created once in the constructor and reused by every save method.
	 */
	private SharedPreferences.Editor editor;
	private static PrefSeoLibManager mInstance;

	public static final String NERVER_SHOW_EXIT_DIALOG = "NERVER_SHOW_EXIT_DIALOG";
	public static final String TIME_COUNT_ASK_GET_PRO_VERSION = "TIME_COUNT_ASK_GET_PRO_VERSION";
	public static final String IS_SUGGESS_PRO_VERSION_LATER = "IS_SUGGESS_PRO_VERSION_LATER";

	public static final String SHOW_RATE_DIALOG_IN_FUTURE = "SHOW_RATE_DIALOG_IN_FUTURE";
	public static final String PRE_SHARING_COUNT_OPENED = "PRE_SHARING_COUNT_OPENED";

	public static final String APP_NAME_FEED_BACK = "APP_NAME_FEED_BACK";
	public static final String FEED_BACK_MAIL_TO = "FEED_BACK_MAIL_TO";

	public static final String PREF_PUT_OLDEST_PACKAGE = "PREF_PUT_OLDEST_PACKAGE";

	/**
	 * Created lazily on the first call from the application context, so it never holds an
	 * Activity. The public constructor still allows separate instances over the same file.
	 */
	public static PrefSeoLibManager getInstance(Context context) {
		if (null == mInstance) {
			mInstance = new PrefSeoLibManager(context.getApplicationContext());
		}
		return mInstance;
	}

	public PrefSeoLibManager(Context context) {
		prefs = context.getSharedPreferences("PreferencesSeoLib",
				Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	/**
	 * The string getters return an empty string when nothing was saved.
	 */
	public String getAppName() {
		return prefs.getString(APP_NAME_FEED_BACK, "");
	}

	public int getCountOpened() {
		return prefs.getInt(PRE_SHARING_COUNT_OPENED, 0);
	}

	public String getFeedBackMailTo() {
		return prefs.getString(FEED_BACK_MAIL_TO, "");
	}

	public String getOldestAppId() {
		return prefs.getString(PREF_PUT_OLDEST_PACKAGE, "");
	}

	public int getTimeCountAskGetProversion() {
		return prefs.getInt(TIME_COUNT_ASK_GET_PRO_VERSION, 0);
	}

	/**
	 * Whether Maybe show Rate App Dialog again in the future
	 */
	public boolean isMaybeShowRateInFuture() {
		// Defaults to true, so the rate dialog stays possible until false is saved.
		return prefs.getBoolean(SHOW_RATE_DIALOG_IN_FUTURE, true);
	}

	/**
	 * Returns true only on the call where the stored count equals maxOpenRate before it is
	 * incremented. With max 3, counts 0, 1 and 2 return false, 3 returns true, and 4 onward
	 * returns false. When the rate dialog is disabled, the counter is not advanced.
	 */
	public boolean isNeedShowRateDialog(SeoLibConfig appConfig) {
		if (!isMaybeShowRateInFuture())
			return false;

		int maxRateCount = appConfig.getMaxOpenRate();

		int rateCount = getCountOpened();
		boolean isNeedShow = rateCount == maxRateCount;
		rateCount++;
		saveCountOpened(rateCount);
		return isNeedShow;
	}

	public boolean isNeverShowExitDialog() {
		return prefs.getBoolean(NERVER_SHOW_EXIT_DIALOG, false);
	}

	public boolean isSuggessGetProversionLater() {
		// Defaults to true when never saved.
		return prefs.getBoolean(IS_SUGGESS_PRO_VERSION_LATER, true);
	}

	public void saveAppName(String value) {
		editor.putString(APP_NAME_FEED_BACK, value);
		editor.apply();
	}

	public void saveCountOpened(int value) {
		editor.putInt(PRE_SHARING_COUNT_OPENED, value);
		editor.apply();
	}

	public void saveFeedBackMailTo(String value) {
		editor.putString(FEED_BACK_MAIL_TO, value);
		editor.apply();
	}

	public void saveIsNeverShowExitDialog(boolean isNeverShow) {
		editor.putBoolean(NERVER_SHOW_EXIT_DIALOG, isNeverShow);
		editor.apply();
	}

	public void saveIsSuggessGetProversionLater(boolean isSuggess) {
		editor.putBoolean(IS_SUGGESS_PRO_VERSION_LATER, isSuggess);
		editor.apply();
	}

	/**
	 * Save value for Maybe Show Rate dialog in the future
	 */
	public void saveMayBeShowRateInFuture(boolean isMayBeShow) {
		editor.putBoolean(SHOW_RATE_DIALOG_IN_FUTURE, isMayBeShow);
		editor.apply();
	}

	public void saveOldestAppId(String value) {
		editor.putString(PREF_PUT_OLDEST_PACKAGE, value);
		editor.apply();
	}

	public void setTimeCountAskGetProversion(int timeCount) {
		editor.putInt(TIME_COUNT_ASK_GET_PRO_VERSION, timeCount);
		editor.apply();
	}
}
