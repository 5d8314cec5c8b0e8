/*
 * Exit-confirmation dialog with an optional ad slot and a persisted don't-show-again toggle.
 * newInstance stores the ad type in the arguments under LOAD_ADS. onCreate copies it into mTypeAd
 * before onCreateView runs, and bindViews then reads it to pick a native ad or a banner from
 * SeoLibConfig. Both buttons dismiss first and then notify the listener; without a listener, only
 * Yes acts, by finishing the host Activity. The checkbox text reads and writes its flag through
 * PrefSeoLibManager on every tap.
 */
package com.obralix.tohseolib.custom;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obralix.tohseolib.R;
import com.obralix.tohseolib.data.preference.PrefSeoLibManager;
import com.obralix.tohseolib.utils.TohAdsUtils;

public class TohExitDialog extends BaseTohSeoDialog {
	/**
	 * Argument key for the ad type, written by newInstance and read in onCreate.
	 */
	public static final String LOAD_ADS = "LOAD_ADS";
	public final String TAG = getClass().getSimpleName();
	// Listener and check to load ads
	private ItfExitAppListener mListener;
	/**
	 * Ad type choice; it stays 0, meaning no ad, unless the arguments carry another value.
	 */
	private int mTypeAd;

	// UI
	private FrameLayout viewAds;
	private TextView ckTextView;
	private Button btnNo;
	private Button btnOk;

	private void bindViews(View root) {
		viewAds = (FrameLayout) root.findViewById(R.id.view_ads);
		// The slot starts hidden so it stays gone for unknown types and for missing ads; type 2
		// with a null banner, for example, shows nothing.
		viewAds.setVisibility(View.GONE);
		// 1: native ad, 2: banner, anything else: no ad
		switch (mTypeAd) {
			case 2:
				if (getSeoLibConfig().getBanner() != null) {
					TohAdsUtils.inflateBanner(viewAds, getSeoLibConfig().getBanner());
					viewAds.setVisibility(View.VISIBLE);
				}
				break;
			case 1:
				if (getSeoLibConfig().getNativeAd() != null) {
					TohAdsUtils.inflateNativeAd(viewAds, getSeoLibConfig().getNativeAd());
					viewAds.setVisibility(View.VISIBLE);
				}
				break;
		}

		btnNo = (Button) root.findViewById(R.id.btn_no);
		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mListener != null) {
					mListener.onNo();
				}
			}
		});

		btnOk = (Button) root.findViewById(R.id.btn_yes);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mListener != null) {
					mListener.onOk();
				} else {
					// The default for Yes without a listener is finishing the host Activity; No
					// has no default.
					getActivity().finish();
				}
			}
		});

		ckTextView = (TextView) root.findViewById(R.id.ckTextView);
		// The icon shows the stored flag as it is when the view is built.
		ckTextView.setCompoundDrawablesWithIntrinsicBounds(
				PrefSeoLibManager.getInstance(getContext()).isNeverShowExitDialog() ? R.drawable.ic_checkbox_active_toh_seo : R.drawable.ic_checkbox_call_toh_seo
				, 0, 0, 0);
		ckTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The value is toggled from the stored flag rather than a field, so each tap flips
				// whatever is persisted. The icon is then updated from the same local value,
				// keeping the icon and the preference in step.
				boolean isNeverShowExitDialog = !PrefSeoLibManager.getInstance(getContext()).isNeverShowExitDialog();
				PrefSeoLibManager.getInstance(getContext()).saveIsNeverShowExitDialog(isNeverShowExitDialog);
				ckTextView.setCompoundDrawablesWithIntrinsicBounds(
						isNeverShowExitDialog ? R.drawable.ic_checkbox_active_toh_seo : R.drawable.ic_checkbox_call_toh_seo
						, 0, 0, 0);
			}
		});
	}

	public static TohExitDialog newInstance() {
		// Uses ad type 0, so no ad is shown.
		return newInstance(0);
	}

	public static TohExitDialog newInstance(int adType) {
		TohExitDialog fragment = new TohExitDialog();
		Bundle args = new Bundle();
		args.putInt(LOAD_ADS, adType);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// A missing key yields 0, which means no ad.
			mTypeAd = getArguments().getInt(LOAD_ADS, 0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().setCanceledOnTouchOutside(false);

		View root = inflater.inflate(R.layout.exit_toh_seo_dialog, container, false);
		bindViews(root);
		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// After this, Yes falls back to finishing the Activity until a new listener is set.
		mListener = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		setSizeOfDialog();
	}

	public void setItfExitAppListener(ItfExitAppListener listener) {
		mListener = listener;
	}

	/**
	 * Stretches the window to the full display width, wraps its height and centres it; it needs an
	 * attached Activity and a created dialog.
	 */
	public void setSizeOfDialog() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int width = displayMetrics.widthPixels;
		Window window = getDialog().getWindow();
		window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
	}

	/**
	 * Both callbacks run after the dialog has already been dismissed.
	 */
	public interface ItfExitAppListener {
		void onNo();

		void onOk();
	}
}
