package com.gartevia.wallpaper.Walls;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.BaseActivity;
import com.github.mrengineer13.snackbar.SnackBar;
import com.jpardogo.android.googleprogressbar.library.GoogleProgressBar;
import com.gartevia.wallpaper.APIData;
import com.gartevia.wallpaper.JSONParser;
import com.gartevia.wallpaper.Preferences;
import com.obralix.wallpaper.password.lockscreen.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that pages through wallpapers ordered by the trend chosen with setTrendType, appending
 * each next page to one grid list; Previous starts the list again from the earlier page.
 */
public class WallsByTrend extends Fragment {
    protected int mCategory = 1;
    protected int mCurrentPage = 1;
    protected String mTitle = "";
    protected int mTotalItem = 0;

    public static String NAME = "name";
    public static String WALL_THUMBNAIL_URL = "wall_thumbnail_url";
    public static String AUTHOR = "author";
    public static String WALL_URL = "wall_url";
    public static String WALL_FILE_SIZE = "wall_file_size";
    public static String WALL_SIZE_HEIGHT = "wall_size_height";
    public static String WALL_SIZE_WIDTH = "wall_size_width";
    public static String WALL_CATEGORY = "wall_category";
    public static String WALL_SUB_CATEGORY = "wall_sub_category";
    public static String WALL_IS_LAST_PAGE = "is_last";
    public static int MAX_ITEM_PER_PAGE = 30;
    DownloadJSON task;
    GoogleProgressBar progress;
    List<Map<String, String>> arraylist;
    LinearLayout layoutFooter;
    Button btnNextPage, btnPreviousPage;
    TextView edtPage;
    private int mGotoPage = 0;
    // The page the list starts with; the pages after it follow on in order.
    private int mFirstPage = 1;
    private ViewGroup root;
    public int numColumns;
    CustomWallGridAdapter mGridAdapter;
    GridView mGridView;
    private Activity context;
    boolean isAlreadyLoadNewPage = false;
    boolean isLastPage = false;

    /**
     * Ceiling division, e.g. 61 items at 30 per page gives 3 pages. A zero intPerPage throws
     * ArithmeticException.
     */
    private static int calculateTotalPage(int intTotal, int intPerPage) {
        if (intTotal % intPerPage == 0) {
            return (intTotal / intPerPage);
        } else {
            return ((intTotal / intPerPage) + 1);
        }
    }

    private int getCategory() {
        return mCategory;
    }

    private int getNumColumns() {
        return new Preferences(context).gridCount();
    }

    private String getTitle() {
        // Types 0 to 3 map to their titles; any other value falls back to the newest title.
        if (mTrendType == 0) {
            return getString(R.string.newest);
        } else if (mTrendType == 1) {
            return getString(R.string.rating);
        } else if (mTrendType == 2) {
            return getString(R.string.view);
        } else if (mTrendType == 3) {
            return getString(R.string.favourite);
        } else {
            return getString(R.string.newest);
        }
    }

    private String getTitleString() {
        return mTitle;
    }

    private int getTotalItem() {
        return mTotalItem;
    }

    /**
     * Must keep the same type-to-method mapping as getTitle so the action bar title matches the
     * query sent.
     */
    private String getTrendMethod() {
        if (mTrendType == 0) {
            return "newest";
        } else if (mTrendType == 1) {
            return "highest_rated";
        } else if (mTrendType == 2) {
            return "by_views";
        } else if (mTrendType == 3) {
            return "by_favorites";
        } else {
            return "newest";
        }
    }

    /**
     * Runs after every load. Page 1 disables Previous, and the last page disables Next and hides
     * the progress bar because nothing more can load.
     */
    private void setFooterState() {
        edtPage.setEnabled(true);
        edtPage.setText("" + mCurrentPage);
        if (mCurrentPage == 1) {
            btnPreviousPage.setEnabled(false);
        } else {
            btnPreviousPage.setEnabled(true);
        }
        if (isLastPage) {
            btnNextPage.setEnabled(false);
            progress.setVisibility(View.GONE);
        } else {
            btnNextPage.setEnabled(true);
            progress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        ((BaseActivity) context).getSupportActionBar().setTitle(this.getTitle());
        arraylist = new ArrayList<Map<String, String>>();
        root = (ViewGroup) inflater.inflate(R.layout.wallpapers, null);
        mGridView = (GridView) root.findViewById(R.id.gridView);
        layoutFooter = (LinearLayout) root.findViewById(R.id.footer);
        btnNextPage = (Button) root.findViewById(R.id.next);
        btnPreviousPage = (Button) root.findViewById(R.id.previous);
        edtPage = (TextView) root.findViewById(R.id.page);

        numColumns = getNumColumns();
        // The grid is kept to one column while numColumns goes to the adapter, so each adapter row
        // lays out its own columns.
        mGridView.setNumColumns(1);
        mGridAdapter = new CustomWallGridAdapter(context, arraylist, numColumns);
        // Binds the Adapter to the GridView
        mGridView.setAdapter(mGridAdapter);
        mGridView.setVerticalScrollBarEnabled(false);
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Shows the page of the last item of the last visible row, counted from the list's
                // first page. With 3 columns and row 19 last visible on a list that starts at page
                // 1, (20 * 3 - 1) / 30 + 1 gives page 2.
                if ((mGridView.getLastVisiblePosition() + 1) == totalItemCount && isLastPage)
                    edtPage.setText("" + mCurrentPage);
                else
                    edtPage.setText(""
                            + (((mGridView.getLastVisiblePosition() + 1) * getNumColumns() - 1) / MAX_ITEM_PER_PAGE + mFirstPage));
                // Reaching the bottom loads the next page once. isAlreadyLoadNewPage stays true
                // until the user scrolls away, so repeated onScroll calls at the end do not each
                // increment the page. A new load starts only after the previous task has finished,
                // so two downloads never add to arraylist at the same time; while one runs, the page
                // stays as it is.
                if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
                    if (!isAlreadyLoadNewPage && task != null && task.getStatus() == AsyncTask.Status.FINISHED) {
                        mCurrentPage++;
                        if (isLastPage) {
                            mCurrentPage--;
                        } else {
                            task = new DownloadJSON();
                            task.execute();
                        }
                    }
                    isAlreadyLoadNewPage = true;
                } else {
                    isAlreadyLoadNewPage = false;
                }
            }
        });
        progress = (GoogleProgressBar) root.findViewById(R.id.google_progress);
        btnPreviousPage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Page never drops below 1. The earlier page replaces the list, which starts
                // from it.
                if (mCurrentPage == 1) {
                    mCurrentPage = 1;
                } else {
                    mCurrentPage = mCurrentPage - 1;
                }
                mFirstPage = mCurrentPage;
                task = new DownloadJSON();
                task.execute();
            }
        });
        btnNextPage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // A pending go-to page is used once and then cleared. On the last page the current
                // page is kept.
                if (mGotoPage != 0) {
                    if (isLastPage) {
                        mCurrentPage = mCurrentPage;
                    } else {
                        mCurrentPage = mGotoPage;
                    }
                    mGotoPage = 0;
                } else {
                    mCurrentPage = mCurrentPage + 1;
                }
                task = new DownloadJSON();
                task.execute();
            }
        });
        // The first page loads as soon as the view is built, so the scroll listener always sees a
        // non-null task.
        mCurrentPage = 1;
        mFirstPage = 1;
        task = new DownloadJSON();
        task.execute();
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Selects the trend for titles and queries. It must be set before onCreateView to affect the
     * first load.
     */
    private int mTrendType = 0;

    public void setTrendType(int type) {
        this.mTrendType = type;
    }

    /**
     * Download json on background
     *
     */
    private class DownloadJSON extends AsyncTask<Void, Void, Void> {
        // A load of the list's first page replaces the list; a later page is appended to it.
        private final boolean fresh = mCurrentPage == mFirstPage;
        private final List<Map<String, String>> items = new ArrayList<Map<String, String>>();

        @Override
        protected Void doInBackground(Void... params) {
            // Footer controls may only be touched on the UI thread. They are disabled while a
            // request runs and enabled again by setFooterState. The activity is the one taken in
            // onCreateView, as getActivity() is null once the fragment is detached.
            context.runOnUiThread(new Runnable() {
                public void run() {
                    btnNextPage.setEnabled(false);
                    btnPreviousPage.setEnabled(false);
                    edtPage.setEnabled(false);
                }
            });
// Retrieve JSON Objects from the given URL address
            JSONObject json = JSONParser.getJSONfromURL(APIData.API_QUERY
                    + getTrendMethod()
                    + "&page=" + mCurrentPage
                    + "&info_level=2&check_last="
                    + 1);

            // A null response adds nothing (a fresh load still empties the list) and leaves
            // isLastPage unchanged. onPostExecute still refreshes the footer.
            if (json != null)
                try {
// Locate the array name in JSON
                    JSONArray jsonArrayWallpapers = json.getJSONArray("wallpapers");
                    // "is_last" is read before the items, so a malformed array still updates the
                    // last-page flag only if both keys parse.
                    isLastPage = json.getBoolean("is_last");

                    for (int i = 0; i < jsonArrayWallpapers.length(); i++) {
                        HashMap<String, String> item = new HashMap<String, String>();
                        JSONObject jsonWallpaper = jsonArrayWallpapers.getJSONObject(i);
// Retrieve JSON object
                        item.put(NAME, jsonWallpaper.getString("sub_category"));
                        item.put(AUTHOR, jsonWallpaper.getString("user_name"));
                        item.put(WALL_THUMBNAIL_URL, jsonWallpaper.getString("url_thumb"));
                        item.put(WALL_URL, jsonWallpaper.getString("url_image"));
                        item.put(WALL_CATEGORY, jsonWallpaper.getString("category"));
                        item.put(WALL_SUB_CATEGORY, jsonWallpaper.getString("sub_category"));
                        item.put(WALL_SIZE_HEIGHT, jsonWallpaper.getString("height"));
                        item.put(WALL_SIZE_WIDTH, jsonWallpaper.getString("width"));
                        item.put(WALL_FILE_SIZE, jsonWallpaper.getString("file_size"));
                        // Items are collected here and handed to the list on the UI thread in
                        // onPostExecute, which also notifies the adapter.
                        items.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Show an alert snackbar about the malformed response, on the UI thread
                    context.runOnUiThread(new Runnable() {
                        public void run() {
                            new SnackBar.Builder(context.getApplicationContext(), root)
                                    .withMessageId(R.string.json_error_toast)
                                    .withActionMessageId(R.string.ok)
                                    .withStyle(SnackBar.Style.ALERT)
                                    .withDuration(SnackBar.MED_SNACK)
                                    .show();
                        }
                    });
                    e.printStackTrace();
                }
            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            if (fresh)
                arraylist.clear();
            arraylist.addAll(items);
            // Notify Adapter
            mGridAdapter.notifyDataSetChanged();
            setFooterState();
        }
    }

    /**
     * Re-reads the column preference so a changed grid count takes effect without reloading the
     * data.
     */
    public void updateGridView() {
        mGridAdapter.setColumnsQuantity(getNumColumns());
        mGridView.startLayoutAnimation();
    }
}
