/*
 * Home screen of the wallpaper section. A spinner of sources picks which fragment fills the main
 * container: initViews adds seven fixed entries, and LoadCategories later appends one entry per
 * API category. Choosing an entry builds a new fragment, titles the toolbar with the spinner text
 * and rebuilds the options menu. The columns dialog stores a count in Preferences and asks the
 * current fragment to lay out again. Category entries and the categories list are appended
 * together, so a spinner position minus FIRST_CATEGORY indexes that category's id and count.
 */
package com.gartevia.wallpaper;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ads.AdManager;
import com.afollestad.materialdialogs.MaterialDialog;
import com.base.BaseActivity;
import com.gartevia.wallpaper.Walls.AbsWalls;
import com.gartevia.wallpaper.Walls.WallByCategory;
import com.gartevia.wallpaper.Walls.WallSearchFragment;
import com.gartevia.wallpaper.Walls.WallsByTrend;
import com.obralix.wallpaper.password.lockscreen.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The wallpaper home: a list of sources under the toolbar (built-in, gallery, the four online
 * orders, search, then each category the wallpaper API lists) shows the chosen one below; the menu
 * sets the grid columns and opens the live background and live wallpaper settings.
 */
public class MainActivity extends BaseActivity {
    @BindView(R.id.tool_bar)
    Toolbar mToolbar;

    @BindView(R.id.view_ads)
    FrameLayout viewAds;

    /** Positions of the fixed sources; categories follow from FIRST_CATEGORY on. */
    static final int SOURCE_BUILT_IN = 0, SOURCE_GALLERY = 1, SOURCE_NEWEST = 2, SOURCE_SEARCH = 6,
            FIRST_CATEGORY = 7;

    Spinner sourceSpinner;
    ArrayAdapter<String> sourceAdapter;
    /**
     * Each entry is {id, count} for the category at spinner position FIRST_CATEGORY plus its
     * index.
     */
    final List<int[]> categories = new ArrayList<int[]>();

    @Override
    protected void initViews() {
        setSupportActionBar(mToolbar);
        sourceSpinner = (Spinner) findViewById(R.id.source_spinner);
        sourceAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        sourceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sourceAdapter.add(getString(R.string.main_source_built_in));
        sourceAdapter.add(getString(R.string.main_source_gallery));
        sourceAdapter.add(getString(R.string.newest));
        sourceAdapter.add(getString(R.string.rating));
        sourceAdapter.add(getString(R.string.view));
        sourceAdapter.add(getString(R.string.favourite));
        sourceAdapter.add(getString(R.string.search_wall));
        sourceSpinner.setAdapter(sourceAdapter);
        // Every selection, including the spinner's first one, goes through showSource.
        sourceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showSource(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // initViews runs after ButterKnife.bind because it uses mToolbar.
        initViews();
        if (AdManager.isAdsEnabled())
            loadBottomAd(viewAds);
        // Categories load in the background, and until they arrive the spinner holds only the
        // seven fixed sources.
        new LoadCategories().execute();
    }

    /** Replaces the shown wallpaper source with the one at this list position. */
    void showSource(int position) {
        Fragment fragment;
        if (position == SOURCE_BUILT_IN) {
            fragment = new FromAppFragment();
        } else if (position == SOURCE_GALLERY) {
            fragment = new FromGalleryFragment();
        } else if (position < SOURCE_SEARCH) {
            WallsByTrend trend = new WallsByTrend();
            trend.setTrendType(position - SOURCE_NEWEST);
            fragment = trend;
        } else if (position == SOURCE_SEARCH) {
            fragment = new WallSearchFragment();
        } else {
            // Position 9 reads categories entry 2, and the title comes from the spinner text at
            // the same position.
            int[] category = categories.get(position - FIRST_CATEGORY);
            WallByCategory byCategory = new WallByCategory();
            byCategory.setCategory(category[0]);
            byCategory.setTitle(sourceAdapter.getItem(position));
            byCategory.setTotalImage(category[1]);
            fragment = byCategory;
        }
        getSupportActionBar().setTitle(sourceAdapter.getItem(position));
        // replace drops the previous source's fragment, so each selection starts with a new
        // fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commit();
        // Rebuilding the menu lets onCreateOptionsMenu show or hide search for the fragment now
        // chosen.
        supportInvalidateOptionsMenu();
    }

    Fragment currentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Search is typed in the toolbar only while the search source shows.
        menu.findItem(R.id.action_search).setVisible(currentFragment() instanceof WallSearchFragment);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_grid_columns) {
            showDialogChooseColumns();
            return true;
        } else if (id == R.id.action_live_background) {
            startActivity(new Intent(this, LiveBackgroundSettingsActivity.class));
            return true;
        } else if (id == R.id.action_live_wallpaper) {
            startActivity(new Intent(this, LiveWallSettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void showDialogChooseColumns() {
        final Preferences pref = new Preferences(this);
        new MaterialDialog.Builder(this)
                .title(R.string.main_grid_columns)
                .items(R.array.main_grid_columns_list)
                .itemsCallbackSingleChoice(pref.gridCount() - 1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        pref.setGridCount(which + 1);
                        updateGridView();
                        dialog.dismiss();
                        return true;
                    }
                })
                .negativeText(android.R.string.cancel)
                .show();
    }

    /** Lets the shown source lay its grid out again with the stored column count. */
    void updateGridView() {
        // Each listed fragment type is cast to call its own updateGridView; any other fragment is
        // left as it is.
        Fragment fragment = currentFragment();
        if (fragment instanceof FromAppFragment)
            ((FromAppFragment) fragment).updateGridView();
        else if (fragment instanceof AbsWalls)
            ((AbsWalls) fragment).updateGridView();
        else if (fragment instanceof WallsByTrend)
            ((WallsByTrend) fragment).updateGridView();
        else if (fragment instanceof WallSearchFragment)
            ((WallSearchFragment) fragment).updateGridView();
        else if (fragment instanceof FromGalleryFragment)
            ((FromGalleryFragment) fragment).updateGridView();
    }

    /** Adds each category the wallpaper API lists (id, name, wallpaper count) to the sources. */
    private class LoadCategories extends AsyncTask<Void, Void, JSONArray> {
        @Override
        protected JSONArray doInBackground(Void... params) {
            // The method name "categories" is appended to APIData.API_QUERY.
            JSONObject json = JSONParser.getJSONfromURL(APIData.API_QUERY + "categories");
            try {
                // A null response or a missing "categories" array gives null, which onPostExecute
                // treats as having no categories.
                return json == null ? null : json.getJSONArray("categories");
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONArray array) {
            // Nothing is added when the request failed or the screen is finishing.
            if (array == null || isFinishing())
                return;
            try {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject category = array.getJSONObject(i);
                    // A JSONException ends the loop at that entry, and the entries added before it
                    // stay.
                    categories.add(new int[]{category.getInt("id"), category.getInt("count")});
                    sourceAdapter.add(category.getString("name"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
