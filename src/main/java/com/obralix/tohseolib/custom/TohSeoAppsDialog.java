/*
 * A full-width dialog fragment that lists apps in a RecyclerView. It starts with a list passed
 * through its arguments and then refreshes that list from a server call. newInstance packs the
 * list and a type into a Bundle, and onCreate unpacks them. onCreateView inflates the layout and
 * calls bindViews, which wires the toolbar, empty view, refresh indicator and adapter, then starts
 * the server load. Server results are copied into mList in place before the adapter is notified.
 * Tapping an item opens the installed app or its store page.
 */
package com.obralix.tohseolib.custom;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obralix.tohseolib.R;
import com.obralix.tohseolib.adapter.TohSeoAppAdapter;
import com.obralix.tohseolib.data.room.TohApp;
import com.obralix.tohseolib.remote.core.ObserveSeoListener;
import com.obralix.tohseolib.utils.SeoLibUtils;

import java.io.Serializable;
import java.util.List;

public class TohSeoAppsDialog extends BaseTohSeoDialog implements
		View.OnClickListener, TohSeoAppAdapter.ItfTohAppListener {

	public final String TAG = getClass().getSimpleName();

	public interface ItfTohAppsListener {
	}

	private LinearLayoutManager mLlManager;

	TohSeoAppAdapter mAdapter;
	HorizontalRefreshLayout mHorizontalRefreshView;
	RecyclerView rvApps;
	Toolbar mToolbar;
	Button btnOpenStore;
	TextView tvEmptyText;
	LinearLayout mEmptyView;

	private List<TohApp> mList;
	private ItfTohAppsListener mListener;
	/**
	 * Read from the TYPE_SHOW argument; it picks the toolbar title and is sent with the server
	 * request.
	 */
	private int mType;

	/**
	 * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them.
	 */
	public final static String TYPE_SHOW = "TYPE_SHOW";
	public final static String APPS_PARAMS = "APPS_PARAMS";

	/**
	 * Must run on the freshly inflated view after onCreate, because setTitle reads mType. mAdapter
	 * has to exist before loadEmptyViewIfNeed, since that method reads the adapter's item count.
	 */
	private void bindViews(View v) {
		mToolbar = (Toolbar) v.findViewById(R.id.tool_bar);
		mToolbar.setNavigationIcon(R.drawable.ic_back_toh_seo);

		setTitle();

		// Empty view
		tvEmptyText = (TextView) v.findViewById(R.id.tv_empty);
		mEmptyView = (LinearLayout) v.findViewById(R.id.lnl_empty);
		btnOpenStore = (Button) v.findViewById(R.id.btn_instore);
		btnOpenStore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SeoLibUtils.moreApp(getContext());
			}
		});

		// HorizontalRefreshLayout
		mHorizontalRefreshView = (HorizontalRefreshLayout) v
				.findViewById(R.id.horizontal_refresh_view);
		mHorizontalRefreshView.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		rvApps = (RecyclerView) v.findViewById(R.id.rv_apps);

		mLlManager = new LinearLayoutManager(getContext());

		mAdapter = new TohSeoAppAdapter(getContext(), mList);
		mAdapter.setItfTohAppListener(this);

		rvApps.setLayoutManager(mLlManager);
		rvApps.setAdapter(mAdapter);

		// A null message leaves the layout's own empty text and button visibility, so this first
		// call only toggles the empty container.
		loadEmptyViewIfNeed(null);
		loadSeoAppsFromServer();
	}

	/**
	 * Returns early when the fragment is not added, because a late server callback can arrive
	 * after the dialog is gone. A non-empty message replaces the text and shows the store button.
	 * The container is shown only when the adapter has zero items, for example when both the
	 * passed list and the server result were empty.
	 */
	private void loadEmptyViewIfNeed(String messageIfEmpty) {
		if (!isAdded())
			return;

		int vis;
		if (!TextUtils.isEmpty(messageIfEmpty)) {
			tvEmptyText.setText(messageIfEmpty);
			btnOpenStore.setVisibility(View.VISIBLE);
		}

		vis = mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE;
		mEmptyView.setVisibility(vis);
	}

	/**
	 * With no connection, no request is made and no indicator is shown, so the passed-in list
	 * stays as it is.
	 */
	private void loadSeoAppsFromServer() {
		if (SeoLibUtils.isConnectInternet(getContext())) {
			showHorizontalRefreshView(true);
			getSeoModules().getSeoAppsFromServer(mType,
					new ObserveSeoListener<List<TohApp>>() {
						@Override
						public void onSuccess(List<TohApp> result, String... args) {
							showHorizontalRefreshView(false);
							try {
								// Only a non-empty result replaces the list; a null or empty
								// result keeps the current items, but the empty-view check below
								// still runs.
								if (SeoLibUtils.notNullOrEmpty(result)) {
									mList.clear();
									mList.addAll(result);
									mAdapter.notifyDataSetChanged();
								}
								loadEmptyViewIfNeed(getString(R.string.msg_empty_app_toh_seo));
							} catch (Exception e) {
								// Ignored
							}
						}

						@Override
						public void onFailure(String error) {
							// On failure only the indicator is hidden; the list and the empty view
							// stay unchanged.
							showHorizontalRefreshView(false);
						}
					});
		}
	}

	/**
	 * The list must be Serializable at runtime, as an ArrayList is; any other List implementation
	 * makes the cast throw ClassCastException.
	 */
	public static TohSeoAppsDialog newInstance(List<TohApp> tohApps, int type) {
		Bundle args = new Bundle();

		args.putSerializable(APPS_PARAMS, (Serializable) tohApps);
		args.putInt(TYPE_SHOW, type);

		TohSeoAppsDialog fragment = new TohSeoAppsDialog();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Types 0 to 3 each map to a title string; any other value leaves the toolbar title unset.
	 */
	private void setTitle() {
		switch (mType) {
		case 0:
			mToolbar.setTitle(R.string.title_all_apps_toh_seo);
			break;
		case 1:
			mToolbar.setTitle(R.string.title_more_apps_toh_seo);
			break;
		case 2:
			mToolbar.setTitle(R.string.title_gift_apps_toh_seo);
			break;
		case 3:
			mToolbar.setTitle(R.string.title_new_apps_toh_seo);
			break;
		}
	}

	/**
	 * The installed app is opened only when the tag equals the open-action string and the app is
	 * installed. Any other tag, or an app that is not installed, goes to the store page.
	 */
	@Override
	public void onActionMore(TohApp app, String tag) {
		if (getString(R.string.action_open_toh_seo).equals(tag)
				&& SeoLibUtils.isAppInstalled(getContext(), app.getAppId())) {
			SeoLibUtils.openAppInstalled(getContext(), app.getAppId());
		} else {
			SeoLibUtils.openAppInStore(getActivity(), app.getAppId());
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onClick(View view) {
		// No view id is handled, so clicks routed here do nothing.
		switch (view.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without arguments, mType stays 0, which gives the all-apps title, and mList stays null.
		if (getArguments() != null) {
			mType = getArguments().getInt(TYPE_SHOW);
			mList = (List<TohApp>) getArguments()
					.getSerializable(APPS_PARAMS);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The no-title feature must be requested before the dialog's content is set, and
		// DialogFragment sets that content only after onCreateView returns.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// Outside touches do not close the dialog, so the toolbar's back icon is the way to
		// dismiss it.
		getDialog().setCanceledOnTouchOutside(false);
		View v = inflater.inflate(R.layout.toh_seo_apps_dialog, container,
				false);
		bindViews(v);
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mListener = null;
	}

	/**
	 * Unlike onActionMore, no tag is checked: an installed app is opened, and otherwise its store
	 * page is.
	 */
	@Override
	public void onItemAppClick(TohApp app) {
		// Open app or Store
		if (SeoLibUtils.isAppInstalled(getContext(), app.getAppId())) {
			SeoLibUtils.openAppInstalled(getContext(), app.getAppId());
		} else {
			SeoLibUtils.openAppInStore(getActivity(), app.getAppId());
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// The size is applied again on every resume, so the width follows the current display
		// width, for example after a rotation.
		setSizeOfDialog();
	}

	public void setItfTohAppsListener(ItfTohAppsListener listener) {
		mListener = listener;
	}

	/**
	 * The width is the full display width in pixels, for example 1080 on a 1080-pixel-wide screen;
	 * the height wraps the content and the window is centred.
	 */
	public void setSizeOfDialog() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		int dialogWidth = displayMetrics.widthPixels;
		int dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
		Window window = getDialog().getWindow();
		window.setLayout(dialogWidth, dialogHeight);
		window.setGravity(Gravity.CENTER);
	}

	public void showHorizontalRefreshView(boolean isShow) {
		// Does nothing when called before bindViews has set the view.
		if (mHorizontalRefreshView != null) {
			mHorizontalRefreshView.setVisibility(isShow ? View.VISIBLE
					: View.GONE);
			mHorizontalRefreshView.setRefreshing(isShow);
		}
	}
}
