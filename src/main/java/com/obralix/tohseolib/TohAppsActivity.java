/*
 * Shows a list of promoted apps. The intent supplies a starting list and a type; the type picks
 * the toolbar title and the server query, and the same list instance backs the adapter. onCreate
 * reads the intent before bindViews, because the adapter is built around mList and the title
 * depends on mType. bindViews checks once for an empty list, then, only with an internet
 * connection, asks TohSeoModules for fresh apps while the horizontal refresh indicator runs. Item
 * clicks open an installed app or its store page.
 */
package com.obralix.tohseolib;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obralix.tohseolib.adapter.TohSeoAppAdapter;
import com.obralix.tohseolib.custom.HorizontalRefreshLayout;
import com.obralix.tohseolib.data.room.TohApp;
import com.obralix.tohseolib.remote.core.ObserveSeoListener;
import com.obralix.tohseolib.utils.SeoLibUtils;

import java.util.ArrayList;
import java.util.List;

public class TohAppsActivity extends AppCompatActivity implements TohSeoAppAdapter.ItfTohAppListener {
    Toolbar mToolbar;
    RecyclerView rvApps;
    HorizontalRefreshLayout mHorizontalRefreshView;
    LinearLayout mEmptyView;
    TextView tvEmptyText;
    Button btnOpenStore;

    private LinearLayoutManager mLlManager;
    TohSeoAppAdapter mAdapter;
    private List<TohApp> mList;
    /**
     * Taken from the TYPE_SHOW extra, defaulting to 0, and sent unchanged with the server request.
     */
    private int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toh_seo_apps);
        getDataFromIntent();
        bindViews();
    }

    private void bindViews() {
        mToolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_back_toh_seo);
        getSupportActionBar().setTitle(getTextTitle());
        tvEmptyText = (TextView) findViewById(R.id.tv_empty);
        mEmptyView = (LinearLayout) findViewById(R.id.lnl_empty);
        btnOpenStore = (Button) findViewById(R.id.btn_instore);
        btnOpenStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SeoLibUtils.moreApp(TohAppsActivity.this);

            }
        });
        mHorizontalRefreshView = (HorizontalRefreshLayout) findViewById(R.id.horizontal_refresh_view);
        mHorizontalRefreshView.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        rvApps = (RecyclerView) findViewById(R.id.rv_apps);
        mLlManager = new LinearLayoutManager(this);
        mAdapter = new TohSeoAppAdapter(this, mList);
        mAdapter.setItfTohAppListener(this);
        rvApps.setLayoutManager(mLlManager);
        rvApps.setAdapter(mAdapter);
        // Passing null leaves the empty text and the store button as the layout set them and only
        // decides whether the empty view shows.
        loadEmptyViewIfNeed(null);
        loadSeoAppsFromServer();
    }

    private void getDataFromIntent(){
        if(getIntent() != null){
            // The list is taken from the serialized extra "APPS_PARAMS" and starts empty if that
            // extra is absent.
            mList = (List<TohApp>) getIntent().getSerializableExtra("APPS_PARAMS");
            if (mList == null) mList = new ArrayList<>();
            mType = getIntent().getIntExtra("TYPE_SHOW",0);
        }
    }

    private String getTextTitle(){
        String txt = null;
        // 0 and any unrecognised value give the all-apps title; 1 gives more apps, 2 gift apps and
        // 3 new apps.
        switch (mType){
            case 0:
                txt = getString(R.string.title_all_apps_toh_seo);
                break;
            case 1:
                txt = getString(R.string.title_more_apps_toh_seo);
                break;
            case 2:
                txt = getString(R.string.title_gift_apps_toh_seo);
                break;
            case 3:
                txt = getString(R.string.title_new_apps_toh_seo);
                break;
            default:
                txt = getString(R.string.title_all_apps_toh_seo);
                break;
        }
        return txt;
    }

    private void loadEmptyViewIfNeed(String errorMsg) {
        if (!TextUtils.isEmpty(errorMsg)) {
            tvEmptyText.setText(errorMsg);
            btnOpenStore.setVisibility(View.VISIBLE);
        }
        // Visibility depends only on the adapter count, so a message set while items exist stays
        // hidden.
        mEmptyView.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private void loadSeoAppsFromServer(){
        // When offline, no request is made and the refresh indicator never appears, so the screen
        // keeps the intent list and its first empty-view state.
        if(SeoLibUtils.isConnectInternet(this)){
            showHorizontalRefreshView(true);
            TohSeoModules.getInstance(this).getSeoAppsFromServer(mType, new ObserveSeoListener<List<TohApp>>() {
                @Override
                public void onSuccess(List<TohApp> result, String... msgs) {
                    try{
                        showHorizontalRefreshView(false);
                        // A null or empty result keeps the current items. Otherwise the shared
                        // list is refilled in place, so the adapter, which holds the same
                        // instance, sees the new data after notifyDataSetChanged.
                        if(SeoLibUtils.notNullOrEmpty(result)){
                            mList.clear();
                            mList.addAll(result);
                            mAdapter.notifyDataSetChanged();
                        }

                        // Example: the intent list is empty and the server returns no apps, so the
                        // count is 0 and the empty view shows this message with the store button.
                        // If 3 apps come back, the message is still set but the view stays hidden.
                        loadEmptyViewIfNeed(getString(R.string.msg_empty_app_toh_seo));
                    }catch (Exception e){

                    }

                }

                @Override
                public void onFailure(String error) {
                    // A failure only stops the indicator; the list and the empty view stay as
                    // bindViews left them.
                    showHorizontalRefreshView(false);
                }
            });
        }
    }

    @Override
    public void onItemAppClick(TohApp model) {
        if (SeoLibUtils.isAppInstalled(this, model.getAppId())) {
            SeoLibUtils.openAppInstalled(this, model.getAppId());
        } else {
            SeoLibUtils.openAppInStore(this, model.getAppId());
        }
    }

    @Override
    public void onActionMore(TohApp model, String actionType) {
        // Only the localized open action on an installed app launches it; any other action, or an
        // app that is not installed, goes to the store page.
        if (getString(R.string.action_open_toh_seo).equals(actionType)
                && SeoLibUtils.isAppInstalled(this, model.getAppId())) {
            SeoLibUtils.openAppInstalled(this, model.getAppId());
        } else {
            SeoLibUtils.openAppInStore(this, model.getAppId());
        }
    }

    public void showHorizontalRefreshView(boolean showLayout) {
        // Guarded because mHorizontalRefreshView is only set once bindViews runs; visibility and
        // the refreshing state always change together.
        if (mHorizontalRefreshView != null) {
            mHorizontalRefreshView.setVisibility(showLayout ? View.VISIBLE : View.GONE);
            mHorizontalRefreshView.setRefreshing(showLayout);
        }
    }

}
