/*
 * Offers three rating choices (dislike, no thanks, rate). Each choice writes state through
 * PrefSeoLibManager, dismisses the dialog, and then calls the listener; with no listener, it
 * finishes the hosting Activity. The saved open count is set relative to getMaxOpenRate: one past
 * it for rate and dislike, and ten below it for no thanks. onAttach captures the package name used
 * for the store link. onDestroyView drops the listener.
 */
package com.obralix.tohseolib.custom;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.obralix.tohseolib.R;
import com.obralix.tohseolib.data.preference.PrefSeoLibManager;
import com.obralix.tohseolib.utils.SeoLibUtils;

public class RateHighScoreDialog extends BaseTohSeoDialog {
	public final String TAG = getClass().getSimpleName();
	/**
	 * Host package name, captured in onAttach and passed to openAppInStore.
	 */
	private String mAppId;
	// listener
	private ItfRateMeListener mListener;
	// UI
	private Button btnDislike;
	private Button btnNothank;
	private Button btnRateMe;

	private PrefSeoLibManager getPrefManager() {
		return PrefSeoLibManager.getInstance(getContext());
	}

	/**
	 * In every handler the preference action runs first, then dismiss, then either the listener or
	 * the default Activity finish.
	 */
	private void bindViews(View root) {
		btnDislike = (Button) root.findViewById(R.id.btn_dislike);
		btnDislike.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				disLikeIt();
				dismiss();

				if (mListener != null) {
					mListener.onDislikeIt();
				} else {
					afterRateActionsDefault();
				}
			}
		});

		btnNothank = (Button) root.findViewById(R.id.btn_nothank);
		btnNothank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				noThank();
				dismiss();

				if (mListener != null) {
					mListener.onNothank();
				} else {
					afterRateActionsDefault();
				}
			}
		});

		btnRateMe = (Button) root.findViewById(R.id.btn_rate_me);
		btnRateMe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rateMe();
				dismiss();

				if (mListener != null) {
					mListener.onRateMe();
				} else {
					afterRateActionsDefault();
				}
			}
		});
	}

	public static RateHighScoreDialog newInstance() {
		RateHighScoreDialog fragment = new RateHighScoreDialog();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Capturing the package name here guarantees it is set before any view, and so any button,
		// exists.
		mAppId = context.getPackageName();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().setCanceledOnTouchOutside(false);

		View root = inflater.inflate(R.layout.dialog_rate_high_score, container, false);
		bindViews(root);
		return root;

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Once the view is destroyed the listener is gone, so a recreated view must have it set
		// again; otherwise presses fall back to finishing the Activity.
		mListener = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		setSizeOfDialog();
	}

	public void setItfRateMeListener(ItfRateMeListener listener) {
		mListener = listener;
	}

	public void setSizeOfDialog() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int width = displayMetrics.widthPixels;
		Window window = getDialog().getWindow();
		window.setLayout(width, android.view.WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
	}

	/**
	 * Keeps the prompt eligible and puts the count ten below the maximum. With a maximum of 20 it
	 * saves 10; with a maximum below 10 the saved count goes negative.
	 */
	private void noThank() {
		getPrefManager().saveMayBeShowRateInFuture(true);
		getPrefManager().saveCountOpened(getSeoLibConfig().getMaxOpenRate() - 10);
	}

	/**
	 * Only finishes when the context is an Activity; any other context makes this a no-op.
	 */
	private void afterRateActionsDefault() {
		if (getContext() instanceof Activity) {
			((Activity) getContext()).finish();
		}
	}

	/**
	 * Turns the prompt off and saves a count one past the maximum (a maximum of 20 saves 21)
	 * before opening the store page for mAppId.
	 */
	private void rateMe() {
		getPrefManager().saveMayBeShowRateInFuture(false);
		getPrefManager().saveCountOpened(getSeoLibConfig().getMaxOpenRate() + 1);
		SeoLibUtils.openAppInStore(getContext(), mAppId);
	}

	private void disLikeIt() {
		getPrefManager().saveMayBeShowRateInFuture(false);
		getPrefManager().saveCountOpened(getSeoLibConfig().getMaxOpenRate() + 1);

		// The preferences are already updated at this point, so a null or empty feedback address
		// only skips the mail; the prompt stays off.
		String mail = getSeoLibConfig().getFeedBackMail();
		if (!TextUtils.isEmpty(mail)) {
			SeoLibUtils.sendMail(getContext(), mail, SeoLibUtils.subjectFeedBackMail(getContext()));
		}
	}

	public interface ItfRateMeListener {
		void onNothank();

		void onRateMe();

		void onDislikeIt();
	}
}
