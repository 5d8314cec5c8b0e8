package com.gartevia.wallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.graphics.Color;

import com.obralix.wallpaper.password.lockscreen.R;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.util.ArrayList;

/**
 * The wallpaper part's settings: grid columns, online sort order, search history, the live
 * background and live wallpaper lists and the live wallpaper options.
 */
public class Preferences {

    /**
     * All settings live in this one private file under the keys below; renaming a key leaves its
     * stored value unread.
     */
    private static final String PREFS_NAME = "wallpaper_preferences";
    private static final String GRID_COUNT = "grid_count";
    private static final String SORT_TYPE = "online_wall_sort_type";
    private static final String SEARCH_HISTORY = "search_history";
    private static final String LIST_LIVE_BG = "list_live_bg";
    private static final String LIST_LIVE_WALL = "list_live_wall";
    private static final String LW_INTERVAL = "live_wall_interval";
    private static final String LW_TRIPLE_TAP = "live_wall_triple_tap";

    private final SharedPreferences prefs;

    public Preferences(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Colours an activity's toolbar and status bar with the app's primary colour. */
    public static void themeMe(Activity activity, Toolbar toolbar) {
        int color = ContextCompat.getColor(activity, R.color.colorPrimaryBlue);
        toolbar.setBackgroundColor(color);
        toolbar.setTitleTextColor(Color.WHITE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            activity.getWindow().setStatusBarColor(color);
    }

    /**
     * Two columns until setGridCount is called.
     */
    public int gridCount() {
        return prefs.getInt(GRID_COUNT, 2);
    }

    public void setGridCount(int count) {
        prefs.edit().putInt(GRID_COUNT, count).apply();
    }

    public int getOnlineWallSortType() {
        return prefs.getInt(SORT_TYPE, 0);
    }

    public void setOnlineWallSortType(int type) {
        prefs.edit().putInt(SORT_TYPE, type).apply();
    }

    /** The saved search terms, or null when none were ever saved. */
    public ArrayList<String> getSearchHistory() {
        // Tells "never saved" (null) from a saved empty history, which comes back as an empty
        // list.
        return prefs.contains(SEARCH_HISTORY) ? getList(SEARCH_HISTORY) : null;
    }

    public void setSearchHistory(ArrayList<String> history) {
        putList(SEARCH_HISTORY, history);
    }

    public ArrayList<String> getListLiveBg() {
        return getList(LIST_LIVE_BG);
    }

    /** Adds one path (or drawable id) to the live background list. */
    public void setListLiveBg(String path) {
        addTo(LIST_LIVE_BG, path);
    }

    public void removeBgFromBgList(String path) {
        removeFrom(LIST_LIVE_BG, path);
    }

    /** True when an entry of the live background list is this file (full path or name). */
    public boolean checkWallAddedToBgList(String fileName) {
        return contains(LIST_LIVE_BG, fileName);
    }

    public ArrayList<String> getListLiveWall() {
        return getList(LIST_LIVE_WALL);
    }

    /** Adds one path to the live wallpaper list. */
    public void setListLiveWall(String path) {
        addTo(LIST_LIVE_WALL, path);
    }

    public void removeWallFromLWList(String path) {
        removeFrom(LIST_LIVE_WALL, path);
    }

    /** True when an entry of the live wallpaper list is this file (full path or name). */
    public boolean checkWallAddedToLWList(String fileName) {
        return contains(LIST_LIVE_WALL, fileName);
    }

    /** Seconds between two live wallpaper changes. */
    public int LWinterval() {
        // Default is 300 seconds, i.e. five minutes.
        return prefs.getInt(LW_INTERVAL, 60 * 5);
    }

    public void setLWUpdateInterval(int seconds) {
        prefs.edit().putInt(LW_INTERVAL, seconds).apply();
    }

    public boolean isTripleTapToJump() {
        return prefs.getBoolean(LW_TRIPLE_TAP, false);
    }

    public void setLWtripleTapToJumpActivated(boolean activated) {
        prefs.edit().putBoolean(LW_TRIPLE_TAP, activated).apply();
    }

    private boolean contains(String key, String fileName) {
        for (String entry : getList(key)) {
            // Matches the exact entry or just its last path segment, so "wall_1.png" matches
            // "/sdcard/walls/wall_1.png"; a stored drawable id only matches itself.
            if (entry.equals(fileName) || new File(entry).getName().equals(fileName))
                return true;
        }
        return false;
    }

    private void addTo(String key, String value) {
        ArrayList<String> list = getList(key);
        // A value already in the list is not added twice, and nothing is written then.
        if (!list.contains(value)) {
            list.add(value);
            putList(key, list);
        }
    }

    private void removeFrom(String key, String value) {
        ArrayList<String> list = getList(key);
        // Removes only the first equal entry; an absent value leaves the list as it was but still
        // rewrites it.
        list.remove(value);
        putList(key, list);
    }

    private ArrayList<String> getList(String key) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            // A missing key reads as "[]", an empty list; text that is not a JSON array also gives
            // an empty list.
            JSONArray array = new JSONArray(prefs.getString(key, "[]"));
            for (int i = 0; i < array.length(); i++)
                list.add(array.getString(i));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    private void putList(String key, ArrayList<String> list) {
        // Stored as JSON text such as ["a","b"]; apply writes to disk later, but getList sees the
        // new value at once.
        prefs.edit().putString(key, new JSONArray(list).toString()).apply();
    }
}
