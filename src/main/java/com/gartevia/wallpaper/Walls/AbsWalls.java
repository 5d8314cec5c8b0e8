/*
 * Shows one category's wallpapers as a paged grid loaded from the web API. onCreateView sets the
 * action bar title, derives the page count from the item total, builds the grid and footer, then
 * starts a DownloadJSON for page 1. Each task fetches one page in the background and parses its
 * entries into string maps. On the UI thread it then replaces or extends the list the adapter
 * reads, and refreshes the footer. Scrolling to the bottom, the footer buttons and the sort dialog
 * each set mCurrentPage (and sometimes mFirstPage) before starting a new task held in the shared
 * task field.
 */
package com.gartevia.wallpaper.Walls;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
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

public abstract class AbsWalls extends Fragment {

    /**
     * Values for the sort parameter of the query, chosen by getWallgetType from the stored
     * preference index.
     */
    public static final String TYPE_NEWEST = "newest";
    public static final String TYPE_RATING = "rating";
    public static final String TYPE_FAVOUR = "favorites";
    public static final String TYPE_VIEWS = "views";

    private final String TAG = getClass().getSimpleName();

    /**
     * Sent as the id parameter of every page request; subclasses set it before the view is
     * created.
     */
    protected int mCategory = 1;
    protected int mCurrentPage = 1;
    protected String mTitle = "";
    /**
     * Read once in onCreateView to derive mTotalPage, so changing it afterwards does not change
     * the page count.
     */
    protected int mTotalItem = 0;

    /**
     * When non-zero, the next button jumps to this page (capped at mTotalPage) and then resets it
     * to 0.
     */
    private int mGotoPage = 0;
    // The page the list starts with; the pages after it follow on in order.
    private int mFirstPage = 1;
    /**
     * Ceiling of mTotalItem / MAX_ITEM_PER_PAGE, e.g. 61 items give 3 pages; 0 items give 0 pages.
     */
    int mTotalPage;
    /**
     * Keys of each wallpaper's map, filled from the API fields in DownloadJSON.
     */
    public static String NAME = "name";
    public static String WALL_THUMBNAIL_URL = "wall_thumbnail_url";
    public static String AUTHOR = "author";
    public static String WALL_URL = "wall_url";
    public static String WALL_FILE_SIZE = "wall_file_size";
    public static String WALL_SIZE_HEIGHT = "wall_size_height";
    public static String WALL_SIZE_WIDTH = "wall_size_width";
    public static String WALL_CATEGORY = "wall_category";
    public static String WALL_SUB_CATEGORY = "wall_sub_category";

    /**
     * Used both to derive the page count and to estimate the visible page while scrolling.
     */
    public static int MAX_ITEM_PER_PAGE = 30;
    /**
     * Shared with the adapter; changed only in onCreateView and onPostExecute, both on the UI
     * thread.
     */
    List<Map<String, String>> arraylist;

    CustomWallGridAdapter mGridAdapter;

    GridView mGridView;

    LinearLayout layoutFooter;
    Button btnNextPage, btnPreviousPage;
    TextView edtPage;
    GoogleProgressBar progress;

    private Activity context;
    private ViewGroup root;
    boolean isAlreadyLoadNewPage = false;
    public int numColumns;

    public abstract String getJsonArrayName();

    public abstract int getUrlId();

    /**
     * Returning 0 makes onCreateView use mTitle as the action bar title instead of a string
     * resource.
     */
    public abstract int getTitleId();

    public AbsWalls() {
        super();
    }

    /**
     * Rounds up: 60 items at 30 per page give 2, 61 give 60 / 30 + 1 = 3.
     */
    private static int calculateTotalPage(int totalItem, int totalItemPerPage) {
        return (totalItem % totalItemPerPage == 0 ? totalItem / totalItemPerPage : totalItem / totalItemPerPage + 1);
    }

    /**
     * Read from preferences on each call, so the scroll estimate and updateGridView see a changed
     * setting.
     */
    private int getNumColumns() {
        return new Preferences(context).gridCount();
    }

    private int getCategory() {
        return mCategory;
    }

    private String getTitleString() {
        return mTitle;
    }

    private int getTotalItem() {
        return mTotalItem;
    }

    /**
     * Maps stored index 0 to 3 onto the sort strings; any other index falls back to TYPE_NEWEST.
     */
    private String getWallgetType() {
        String string_sortType = TYPE_NEWEST;
        Preferences pref = new Preferences(context);
        int sortType = pref.getOnlineWallSortType();
        switch (sortType) {
            case 0:
                string_sortType = TYPE_NEWEST;
                break;
            case 1:
                string_sortType = TYPE_RATING;
                break;
            case 2:
                string_sortType = TYPE_FAVOUR;
                break;
            case 3:
                string_sortType = TYPE_VIEWS;
                break;
            default:
                break;
        }
        return string_sortType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.findItem(R.id.sort_by).setVisible(true);
        super.onCreateOptionsMenu(null, null);
        menu.findItem(R.id.sort_by).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                showDialogChooseSortType();
                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so background tasks can post to the UI thread; the cast fails if the host activity
        // is not a BaseActivity.
        context = getActivity();
        if (getTitleId() == 0) {
            ((BaseActivity) context).getSupportActionBar().setTitle(getTitleString());
        } else {
            ((BaseActivity) context).getSupportActionBar().setTitle(getTitleId());
        }

        // Needs mTotalItem to be set before this point, since the page count is not recomputed
        // later.
        mTotalPage = calculateTotalPage(getTotalItem(), MAX_ITEM_PER_PAGE);
        arraylist = new ArrayList<Map<String, String>>();

        root = (ViewGroup) inflater.inflate(R.layout.wallpapers, null);
        root.findViewById(R.id.ll_ads_search).setVisibility(View.GONE);

        mGridView = (GridView) root.findViewById(R.id.gridView);
        layoutFooter = (LinearLayout) root.findViewById(R.id.footer);
        btnNextPage = (Button) root.findViewById(R.id.next);
        btnPreviousPage = (Button) root.findViewById(R.id.previous);
        edtPage = (TextView) root.findViewById(R.id.page);

        numColumns = getNumColumns();
        // The grid itself has one column; the column count goes to the adapter instead, and the
        // scroll estimate treats each row as holding getNumColumns() items.
        mGridView.setNumColumns(1);
        mGridAdapter = new CustomWallGridAdapter(context, arraylist, numColumns);
        mGridView.setAdapter(mGridAdapter);
        mGridView.setVerticalScrollBarEnabled(false);
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Log.d(TAG, mGridView.getLastVisiblePosition() + "");
                Log.d(TAG, totalItemCount + ": " + mCurrentPage);
                // On the last page with its final row in view, the footer shows the total rather
                // than the row-based estimate.
                if ((mGridView.getLastVisiblePosition() + 1 == totalItemCount) && mCurrentPage == mTotalPage) {
                    edtPage.setText(mTotalPage + "/" + mTotalPage);
                } else {
                    // Estimates the page of the last visible item, counted from the list's first
                    // page. For example, 20 rows shown with 3 per row end at item 60; on a list
                    // that starts at page 1, 59 / 30 + 1 gives page 2.
                    edtPage.setText((((mGridView.getLastVisiblePosition() + 1) * getNumColumns() - 1) / MAX_ITEM_PER_PAGE + mFirstPage)
                            + "/"
                            + mTotalPage);
                }

                // Load the next page once the end of the list is reached
                if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
                    // isAlreadyLoadNewPage makes one page request per visit to the bottom. It
                    // resets only after the user scrolls away from the end. A new download starts
                    // only when the previous one has finished. If the task is still running, this
                    // scroll neither moves the page nor loads anything.
                    if (!isAlreadyLoadNewPage && task != null && task.getStatus() == AsyncTask.Status.FINISHED) {
                        // Raising the page before creating the task makes the task's fresh flag
                        // false, so the page is appended; past the last page the value is clamped
                        // back and nothing loads.
                        mCurrentPage++;
                        if (mCurrentPage > mTotalPage) {
                            mCurrentPage = mTotalPage;
                        } else {
                            task = new DownloadJSON();
                            task.execute();
                        }
                    }
                    // Set even when no task started, so a running download does not lead to a
                    // second request on the same visit to the bottom.
                    isAlreadyLoadNewPage = true;
                } else {
                    isAlreadyLoadNewPage = false;
                }
            }
        });

        progress = (GoogleProgressBar) root.findViewById(R.id.google_progress);

        btnPreviousPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 1 stays at 1. Even so, the current page is downloaded again. The page
                // loaded replaces the list, which starts from it.
                if (mCurrentPage == 1) {
                    mCurrentPage = 1;
                } else {
                    mCurrentPage--;
                }
                // Making the loaded page the first one sets the new task's fresh flag, so the list
                // is replaced rather than extended.
                mFirstPage = mCurrentPage;
                task = new DownloadJSON();
                task.execute();
            }
        });

        btnNextPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mFirstPage is left unchanged here, so the page fetched is appended to the
                // current list.
                if (mGotoPage != 0) {
                    if (mGotoPage >= mTotalPage) {
                        mCurrentPage = mTotalPage;
                    } else {
                        mCurrentPage = mGotoPage;
                    }
                    mGotoPage = 0;
                } else {
                    mCurrentPage++;
                }
                // Unlike the scroll path, no check on the previous task is made; the buttons are
                // disabled by the task itself while it runs.
                task = new DownloadJSON();
                task.execute();
            }
        });

        // Each new view starts again at page 1 with a fresh list.
        mCurrentPage = 1;
        mFirstPage = 1;
        task = new DownloadJSON();
        task.execute();
        return root;
    }

    /**
     * With page 1 of 3, previous is disabled and next enabled; on the last page next is disabled
     * and the progress bar hidden.
     */
    private void setFooterState() {
        edtPage.setEnabled(true);
        edtPage.setText(mCurrentPage + "/" + mTotalPage);
        if (mCurrentPage == 1) {
            btnPreviousPage.setEnabled(false);
        } else {
            btnPreviousPage.setEnabled(true);
        }
        if (mCurrentPage == mTotalPage) {
            btnNextPage.setEnabled(false);
            progress.setVisibility(View.GONE);
        } else {
            btnNextPage.setEnabled(true);
            progress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null until onCreateView starts the first download; the scroll and sort paths start a new one
     * only when this one has FINISHED.
     */
    DownloadJSON task;

    private class DownloadJSON extends AsyncTask<Void, Void, Void> {
        // A load of the list's first page replaces the list; a later page is appended to it.
        private final boolean fresh = mCurrentPage == mFirstPage;
        /**
         * Filled on the background thread and owned by this task, so the shared list is never
         * touched off the UI thread.
         */
        private final List<Map<String, String>> items = new ArrayList<Map<String, String>>();

        @Override
        protected Void doInBackground(Void... params) {
            // Footer controls can only be changed on the UI thread. They stay disabled until
            // onPostExecute re-enables them through setFooterState. The activity is the one taken
            // in onCreateView, as getActivity() is null once the fragment is detached.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    btnNextPage.setEnabled(false);
                    btnPreviousPage.setEnabled(false);
                    edtPage.setEnabled(false);
                }
            });
            // With category 5, page 2 and rating sort, the suffix is
            // "category&id=5&page=2&info_level=2&sort=rating".
            JSONObject json = JSONParser.getJSONfromURL(APIData.API_QUERY + "category&id=" + mCategory + "&page="
                    + mCurrentPage + "&info_level=2&sort="
                    + getWallgetType());

            // A null response adds nothing to the list (a fresh load still empties it) and no
            // error is shown. The footer is still refreshed afterwards.
            if (json != null) {
                try {
                    // A response without a "wallpapers" array throws here, goes to the catch, and
                    // adds no items.
                    JSONArray jsonarray = json.getJSONArray("wallpapers");

                    // New entries are collected here and handed to the list on the UI thread in
                    // onPostExecute, which also notifies the adapter.
                    for (int i = 0; i < jsonarray.length(); i++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        JSONObject jsonobject = jsonarray.getJSONObject(i);
                        // The display name is taken from the sub_category field, the same value
                        // stored under WALL_SUB_CATEGORY.
                        map.put(NAME, jsonobject.getString("sub_category"));
                        map.put(AUTHOR, jsonobject.getString("user_name"));
                        map.put(WALL_THUMBNAIL_URL, jsonobject.getString("url_thumb"));
                        map.put(WALL_URL, jsonobject.getString("url_image"));
                        map.put(WALL_CATEGORY, jsonobject.getString("category"));
                        map.put(WALL_SUB_CATEGORY, jsonobject.getString("sub_category"));
                        map.put(WALL_SIZE_HEIGHT, jsonobject.getString("height"));
                        map.put(WALL_SIZE_WIDTH, jsonobject.getString("width"));
                        map.put(WALL_FILE_SIZE, jsonobject.getString("file_size"));

                        items.add(map);
                    }
                } catch (JSONException e) {
                    // If any item is missing a field, the loop stops. Items read before that
                    // point still go to the list. The alert is shown on the UI thread.
                    e.printStackTrace();
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The alert is attached to this fragment's root view.
                            new SnackBar.Builder(context.getApplicationContext(), root)
                                    .withMessageId(R.string.json_error_toast)
                                    .withActionMessageId(R.string.ok)
                                    .withStyle(SnackBar.Style.ALERT)
                                    .withDuration(SnackBar.MED_SNACK).show();
                        }
                    });
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            // Clearing here rather than in doInBackground keeps the old items in view until the
            // new page arrives.
            if (fresh)
                arraylist.clear();
            arraylist.addAll(items);
            mGridAdapter.notifyDataSetChanged();
            // Runs after every task, including failed ones, so the controls disabled at the start
            // are enabled again.
            setFooterState();
        }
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
     * The dialog preselects the stored sort index and saves a new choice at once.
     */
    void showDialogChooseSortType() {
        final Preferences pref = new Preferences(getActivity());
        try {
            new MaterialDialog.Builder(getActivity()).
                    title(R.string.sort_type_select_title).
                    items(R.array.wall_get_sort).
                    itemsCallbackSingleChoice(pref.getOnlineWallSortType(),
                            new MaterialDialog.ListCallbackSingleChoice() {
                                @Override
                                public boolean onSelection(MaterialDialog dialog, View view, int position, CharSequence text) {
                                    pref.setOnlineWallSortType(position);
                                    // While a download is running the choice is saved but the list
                                    // is not reloaded; later page loads use the new sort.
                                    if (task.getStatus() == AsyncTask.Status.FINISHED) {
                                        mGridAdapter.changeSortType();
                                        // Resetting both page values makes the new task fresh, so
                                        // the list is replaced with page 1 in the new order.
                                        mCurrentPage = 1;
                                        mFirstPage = 1;
                                        task = new DownloadJSON();
                                        task.execute();
                                    }
                                    dialog.dismiss();
                                    return false;
                                }
                            }).
                    negativeText(getString(android.R.string.cancel)).
                    show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rereads the column setting and passes it to the adapter without reloading data; mGridAdapter
     * is null until onCreateView runs.
     */
    public void updateGridView() {
        mGridAdapter.setColumnsQuantity(getNumColumns());
        mGridView.startLayoutAnimation();
    }
}
