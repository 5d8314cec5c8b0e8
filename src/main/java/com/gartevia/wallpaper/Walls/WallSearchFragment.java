/*
 * Shows the results of a search on an online wallpaper service in a paged grid. A query submitted
 * in the action bar, or an entry picked from the saved history, sets mSearchKey, resets mFirstPage
 * and mCurrentPage to 1 and starts a DownloadJSON task. The task fetches one page off the main
 * thread. On the UI thread it then merges that page into arraylist, recomputes mTotalPage and
 * refreshes the footer. Other pages come from the Previous and Next buttons, from a go-to-page
 * dialog that drives Next, and from scrolling to the end of the grid, which appends the following
 * page. These handlers and the task share mCurrentPage, mFirstPage, mTotalItem and mTotalPage, and
 * each task reads the first two when it is constructed.
 */
package com.gartevia.wallpaper.Walls;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.base.BaseActivity;
import com.google.android.gms.ads.NativeExpressAdView;
import com.jpardogo.android.googleprogressbar.library.ChromeFloatingCirclesDrawable;
import com.jpardogo.android.googleprogressbar.library.GoogleProgressBar;
import com.gartevia.wallpaper.APIData;
import com.gartevia.wallpaper.JSONParser;
import com.gartevia.wallpaper.OnlineWallPreview;
import com.gartevia.wallpaper.Preferences;
import com.gartevia.wallpaper.WallsGridAdapter;
import com.gartevia.wallpaper.custom.view.MyAutoCompleteSearchView;
import com.obralix.wallpaper.password.lockscreen.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WallSearchFragment extends Fragment {

    WallsGridAdapter mGridAdapter;
    /**
     * Backing list shared with mGridAdapter, which is given the same object in onCreateView. Each
     * map holds one wallpaper's fields keyed by AbsWalls constants. It is only changed in
     * onPostExecute, on the UI thread, and notifyDataSetChanged follows.
     */
    List<Map<String, String>> arraylist;
    GridView mGridView;
    LinearLayout layoutFooter;
    Button btnNextPage;
    Button btnPreviousPage;
    TextView edtPage;
    GoogleProgressBar progress;
    TextView emptyNotice;
    LinearLayout layoutAds;
    NativeExpressAdView adView;
    /**
     * Derived from mTotalItem through calculateTotalPage, so it stays 0 until a search reports
     * matches.
     */
    int mTotalPage;
    DownloadJSON task;
    private Activity context;
    private ViewGroup root;
    private ArrayList<String> searchHint;
    private ArrayAdapter<String> searchHintadapter;
    private MyAutoCompleteSearchView searchView;
    /**
     * Set by a submitted query or a picked history entry, and read by each DownloadJSON when it
     * builds the request URL.
     */
    private String mSearchKey;
    public int numColumns;
    protected int mCategory = 1;
    protected int mCurrentPage = 1;
    protected String mTitle = "";
    protected int mTotalItem = 0;
    /**
     * Page typed in the go-to dialog; 0 means no jump is pending. Only the Next handler reads it
     * and clears it.
     */
    private int mGotoPage = 0;
    // The page the list starts with; the pages after it follow on in order.
    private int mFirstPage = 1;
    /**
     * Set while the end of the grid is in view, so that one arrival at the bottom triggers at most
     * one page load. It is cleared once the end scrolls out of view.
     */
    boolean isAlreadyLoadNewPage = false;

    /**
     * Page size used both to turn total_match into a page count and to turn a grid position into a
     * page number.
     */
    public static int MAX_ITEM_PER_PAGE = 30;

    public WallSearchFragment() {
    }

    /**
     * Ceiling division. For 61 items at 30 per page, 61 % 30 is 1, so the result is 61 / 30 + 1 =
     * 3; 60 items give 2 and 0 items give 0. itemPerPage must not be 0.
     */
    private static int calculateTotalPage(final int totalItem, final int itemPerPage) {
        return (totalItem % itemPerPage == 0) ? totalItem / itemPerPage : totalItem / itemPerPage + 1;
    }

    /**
     * Every whitespace character is turned into a plain space before encoding, so tabs or newlines
     * in the query reach the server as '+'. query must not be null.
     */
    private String converSearchString(String query) {
        // Encode the query so characters such as '&' stay inside the term parameter
        try {
            return URLEncoder.encode(query.replaceAll("\\s", " "), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this fallback is not
            // expected to run; here each whitespace character becomes '+' and nothing else is
            // encoded.
            return query.replaceAll("\\s", "+");
        }
    }

    private int getCategory() {
        return mCategory;
    }

    private int getNumColumns() {
        // Reads the column count from Preferences on every call, so updateGridView picks up a
        // changed setting.
        return new Preferences(context).gridCount();
    }

    private String getTitleString() {
        return mTitle;
    }

    /**
     * Example: with mCurrentPage 1 and mTotalPage 3 the text is "1/3", Previous is off and Next is
     * on. When a search finds nothing, mTotalPage is 0 and page 1 is past it, so Next is disabled
     * and the text is cleared.
     */
    private void setFooterState() {
        edtPage.setEnabled(true);
        edtPage.setText(mCurrentPage + "/" + mTotalPage);
        if (mCurrentPage == 1)
            btnPreviousPage.setEnabled(false);
        else
            btnPreviousPage.setEnabled(true);
        if (mCurrentPage == mTotalPage) {
            btnNextPage.setEnabled(false);
        } else {
            btnNextPage.setEnabled(true);
        }
        if (mCurrentPage > mTotalPage) {
            btnNextPage.setEnabled(false);
            btnNextPage.setEnabled(false);
            edtPage.setText("");
        }
    }

    private void showSearchAction(Menu menu) {
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView = (MyAutoCompleteSearchView) menu.findItem(R.id.action_search).getActionView();
        // Search history persisted in Preferences feeds the suggestion list; with no saved history
        // an empty list is started so that later submits can add to it.
        searchHint = new Preferences(getActivity()).getSearchHistory();

        if (searchHint != null) {
            searchHintadapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
                    android.R.id.text1, searchHint);
            searchView.setAdapter(searchHintadapter);
            searchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Picking a suggestion runs the same reset and download as submitting that
                    // term.
                    searchView.setText(searchHintadapter.getItem(position).toString());
                    mSearchKey = searchHintadapter.getItem(position).toString();
                    mFirstPage = 1;
                    mCurrentPage = 1;
                    new DownloadJSON().execute();
                }
            });
        } else {
            searchHint = new ArrayList<String>();
        }
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // An empty query leaves mSearchKey and the history unchanged, but the reset and
                // download below still run.
                if (!query.isEmpty()) {
                    mSearchKey = query;
                    // Duplicates are skipped so each term appears once. The whole list is saved
                    // back on every submit, and a new adapter is built so the suggestions include
                    // the new term.
                    if (!searchHint.contains(query))
                        searchHint.add(query);
                    new Preferences(getActivity()).setSearchHistory(searchHint);
                    searchHintadapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
                            android.R.id.text1, searchHint);
                    searchHintadapter.notifyDataSetChanged();
                    searchView.setAdapter(searchHintadapter);
                }
                // Starting the list again at page 1 makes the results for the new term replace the
                // old ones rather than being added after them.
                mFirstPage = 1;
                mCurrentPage = 1;
                new DownloadJSON().execute();
                // Returning false leaves the SearchView free to run its default submit action as
                // well.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning true marks text changes as handled, so typing alone starts no search.
                return true;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the search action is never set up.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The search action is only installed from API level 11 upwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            showSearchAction(menu);
        super.onCreateOptionsMenu(null, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        // The activity captured here is the one DownloadJSON and the click handlers use later.
        mTitle = context.getString(R.string.search_wall);
        ((BaseActivity) context).getSupportActionBar().setTitle(getTitleString());
        // On first creation mTotalItem is 0, so this gives 0 pages.
        mTotalPage = calculateTotalPage(mTotalItem, MAX_ITEM_PER_PAGE);

        root = (ViewGroup) inflater.inflate(R.layout.wallpapers, null);

        mGridView = (GridView) root.findViewById(R.id.gridView);
        layoutFooter = (LinearLayout) root.findViewById(R.id.footer);
        btnNextPage = (Button) root.findViewById(R.id.next);
        btnPreviousPage = (Button) root.findViewById(R.id.previous);
        edtPage = (TextView) root.findViewById(R.id.page);
        progress = (GoogleProgressBar) root.findViewById(R.id.google_progress);
        emptyNotice = (TextView) root.findViewById(R.id.no_result_found);
        layoutAds = (LinearLayout) root.findViewById(R.id.ll_ads_search);
        progress.setIndeterminateDrawable(new ChromeFloatingCirclesDrawable.Builder(getActivity()).build());
        progress.setVisibility(View.GONE);
        // Footer controls stay disabled until the first results arrive and setFooterState turns
        // them back on.
        btnNextPage.setEnabled(false);
        btnPreviousPage.setEnabled(false);
        edtPage.setEnabled(false);
        emptyNotice.setVisibility(View.GONE);

        //FindViewid
        mGridView = (GridView) root.findViewById(R.id.gridView);
        numColumns = getNumColumns();
        // get number of collum
        numColumns = getNumColumns();
        // A new list is created each time the view is built, so the adapter and later tasks work
        // on this one object.
        arraylist = new ArrayList<Map<String, String>>();
        // Set the number of columns in the GridView
        mGridView.setNumColumns(numColumns);
        // Instantiate the gridview adapter
        mGridAdapter = new WallsGridAdapter(context, arraylist, numColumns);

        // Set the adapter to the GridView
        mGridView.setAdapter(mGridAdapter);

        btnPreviousPage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Page 1 stays on page 1, but the current page is still downloaded again. The page
                // loaded replaces the list, which starts from it.
                if (mCurrentPage == 1)
                    mCurrentPage = 1;
                else {
                    mCurrentPage = mCurrentPage - 1;
                }
                mFirstPage = mCurrentPage;
                new DownloadJSON().execute();
            }
        });
        btnNextPage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A page picked in the dialog is clamped to mTotalPage and replaces the list, which
                // starts from it. mGotoPage is then reset to 0, so later Next clicks step forward by
                // one again, adding the next page to the list.
                if (mGotoPage != 0) {
                    // Example: with mTotalPage 5, typing 9 loads page 5 and typing 3 loads page 3.
                    // Typing 0 leaves mGotoPage at 0, so Next simply steps forward by one.
                    if (mGotoPage >= mTotalPage)
                        mCurrentPage = mTotalPage;
                    else
                        mCurrentPage = mGotoPage;
                    mFirstPage = mCurrentPage;
                    mGotoPage = 0;
                } else
                    mCurrentPage = mCurrentPage + 1;
                new DownloadJSON().execute();
            }
        });
        edtPage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(getActivity()).title(R.string.goto_page)
                        .inputRange(0, ("" + mTotalPage).length(), R.color.share_color).inputType(InputType.TYPE_CLASS_NUMBER).input(null, null,

                        new MaterialDialog.InputCallback() {

                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                // Empty input is ignored. Otherwise the number is stored and Next
                                // is clicked in code, so the jump uses Next's clamping and
                                // download path.
                                if (!input.toString().equals("") && input != null && !input.toString().isEmpty() && input.length() != 0) {
                                    mGotoPage = Integer.parseInt(input.toString());
                                    btnNextPage.performClick();
                                }
                            }
                        }).

                        negativeText(android.R.string.cancel).show();
            }
        });

        callAds(root);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The ad view is released along with the fragment; it is null when none was created.
        if (adView != null)
            adView.destroy();
    }

    @Override
    public void onPause() {
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        if (adView != null)
            adView.resume();
        super.onResume();
    }

    private void callAds(ViewGroup root)
    {
    }

    public void updateGridView() {
        // Public hook that re-reads the column count from Preferences and replays the grid's
        // layout animation.
        mGridView.setNumColumns(getNumColumns());
        mGridView.startLayoutAnimation();
    }

    /**
     * AsyncTask instances run only once, so every load creates a new DownloadJSON. The result is
     * delivered through the shared fields and onPostExecute rather than a return value.
     */
    private class DownloadJSON extends AsyncTask<Void, Void, Void> {
        // A load of the list's first page replaces the list; a later page is appended to it.
        private final boolean fresh = mCurrentPage == mFirstPage;
        /**
         * Local to the task, so the background thread never touches arraylist while the adapter
         * reads it on the UI thread.
         */
        private final List<Map<String, String>> items = new ArrayList<Map<String, String>>();

        @Override
        protected Void doInBackground(Void... params) {
            // doInBackground runs off the main thread, so these view changes are posted to the UI
            // thread. The buttons are disabled to stop a second request starting while this one
            // runs. The activity is the one taken in onCreateView, as getActivity() is null once
            // the fragment is detached.
            context.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    progress.setVisibility(View.VISIBLE);
                    emptyNotice.setVisibility(View.GONE);
                    btnNextPage.setEnabled(false);
                    btnPreviousPage.setEnabled(false);
                    edtPage.setEnabled(false);
                }
            });
            // Parsed results are collected here and, on the UI thread in onPostExecute, appended
            // to arraylist, which lets scrolling build one growing list; a load of the list's
            // first page replaces it. Callers starting a new search must reset mFirstPage and
            // mCurrentPage to 1 first.
            JSONObject json = JSONParser.getJSONfromURL(APIData.API_QUERY + "search"
                    + "&term=" + converSearchString(mSearchKey) + "&page=" + mCurrentPage + "&info_level=2");
            // When the parser returns no object, mTotalItem is set to 0, so onPostExecute shows
            // the empty notice and mTotalPage becomes 0.
            if (json != null) {
                try {
                    // Get the total number of wallpapers
                    if (json.getInt("total_match") == 0) {
                        mTotalItem = json.getInt("total_match");
                    } else {
                        mTotalItem = json.getInt("total_match");
                        // Locate the array name in JSON
                        JSONArray array = json.getJSONArray("wallpapers");

                        for (int i = 0; i < array.length(); i++) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            JSONObject jsonObject = array.getJSONObject(i);
                            map.put(AbsWalls.NAME, jsonObject.getString("sub_category"));
                            map.put(AbsWalls.AUTHOR, jsonObject.getString("user_name"));
                            map.put(AbsWalls.WALL_THUMBNAIL_URL, jsonObject.getString("url_thumb"));
                            map.put(AbsWalls.WALL_URL, jsonObject.getString("url_image"));

                            map.put(AbsWalls.WALL_CATEGORY, jsonObject.getString("category"));
                            map.put(AbsWalls.WALL_SUB_CATEGORY, jsonObject.getString("sub_category"));
                            map.put(AbsWalls.WALL_SIZE_HEIGHT, jsonObject.getString("height"));
                            map.put(AbsWalls.WALL_SIZE_WIDTH, jsonObject.getString("width"));
                            map.put(AbsWalls.WALL_FILE_SIZE, jsonObject.getString("file_size"));
                            items.add(map);
                        }
                    }
                } catch (JSONException e) {
                    // A JSONException, such as a missing key in one entry, ends the loop. Entries
                    // parsed before it stay in items, and mTotalItem keeps the value already read.
                    e.printStackTrace();
                    e.printStackTrace();
                }
            } else {
                mTotalItem = 0;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            // Runs on the UI thread, so the list change and the adapter refresh happen together
            // there.
            progress.setVisibility(View.GONE);
            // Example: a new search sets both counters to 1, so the task is fresh and the list is
            // cleared. Scrolling then moves mCurrentPage to 2 while mFirstPage stays 1, so that
            // page is appended.
            if (fresh)
                arraylist.clear();
            arraylist.addAll(items);

            // The ads layout is shown only when the search found nothing.
            if (mTotalItem == 0) {
                emptyNotice.setVisibility(View.VISIBLE);
                layoutAds.setVisibility(View.VISIBLE);
            } else {
                emptyNotice.setVisibility(View.GONE);
                layoutAds.setVisibility(View.GONE);
            }
            // Recomputed from the latest total; for example, 61 matches give 3 pages.
            mTotalPage = calculateTotalPage(mTotalItem, MAX_ITEM_PER_PAGE);
            mGridAdapter.notifyDataSetChanged();
            setFooterState();
            // The listeners are set again after each load and replace the previous ones. They read
            // arraylist at click time, so positions match the merged list.
            mGridView.setVerticalScrollBarEnabled(false);
            // On item click listener
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int position, long arg3) {
                    // Get the position
                    Map<String, String> resultp = arraylist.get(position);

                    // The preview receives every stored field except NAME and AUTHOR.
                    Intent intent = new Intent(context, OnlineWallPreview.class);

                    intent.putExtra(AbsWalls.WALL_URL,
                            resultp.get(AbsWalls.WALL_URL));
                    intent.putExtra(AbsWalls.WALL_THUMBNAIL_URL,
                            resultp.get(AbsWalls.WALL_THUMBNAIL_URL));
                    intent.putExtra(AbsWalls.WALL_CATEGORY,
                            resultp.get(AbsWalls.WALL_CATEGORY));
                    intent.putExtra(AbsWalls.WALL_SUB_CATEGORY,
                            resultp.get(AbsWalls.WALL_SUB_CATEGORY));
                    intent.putExtra(AbsWalls.WALL_SIZE_HEIGHT,
                            resultp.get(AbsWalls.WALL_SIZE_HEIGHT));
                    intent.putExtra(AbsWalls.WALL_SIZE_WIDTH,
                            resultp.get(AbsWalls.WALL_SIZE_WIDTH));
                    intent.putExtra(AbsWalls.WALL_FILE_SIZE,
                            resultp.get(AbsWalls.WALL_FILE_SIZE));
                    context.startActivity(intent);
                }
            });
            mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // A long press shows the author's name in a centred dialog. Returning true
                    // keeps the press from also counting as a click.
                    new MaterialDialog.Builder(getActivity())
                            .titleGravity(GravityEnum.CENTER)
                            .title(R.string.credit_wallpaper)
                            .contentGravity(GravityEnum.CENTER)
                            .content(arraylist.get(position).get(AbsWalls.AUTHOR))
                            .callback(new MaterialDialog.ButtonCallback() {

                            })
                            .show();
                    return true;
                }
            });
            mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view,
                                                 int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    // The indicator follows the scroll position rather than mCurrentPage, because
                    // pages pile up in one list from its first page. For example, position 45 with
                    // 30 per page on a list that starts at page 1 shows page 45 / 30 + 1 = 2.
                    edtPage.setText(mGridView.getLastVisiblePosition()
                            / MAX_ITEM_PER_PAGE + mFirstPage + "/" + mTotalPage);
                    // The end counts as reached when the last visible index meets the item count;
                    // for example, with 30 items, first visible 24 and 6 visible, 24 + 6 = 30.
                    if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
                        if (!isAlreadyLoadNewPage) {
                            mCurrentPage = mCurrentPage + 1;
                            // Past the last page the counter is pulled back and no request starts;
                            // with mTotalPage 3, mCurrentPage goes from 3 to 4 and back to 3.
                            if (mCurrentPage > mTotalPage)
                                mCurrentPage = mTotalPage;
                            else {
                                new DownloadJSON().execute();
                            }
                        }
                        // Set whether or not a load started, so staying at the bottom does not
                        // repeat the step.
                        isAlreadyLoadNewPage = true;
                    } else
                        isAlreadyLoadNewPage = false;
                }
            });
        }
    }
}
