/*
 * Shows a three-button prompt built from the dialog_get_pro_version layout and forwards each
 * button press to a listener supplied by the caller. newInstance creates the fragment with empty
 * arguments. onCreateView removes the title bar, blocks dismissal by outside taps, inflates the
 * layout and wires the buttons. onResume then stretches the window to the full display width.
 * Button presses never dismiss the dialog here, so the listener decides what happens next; with no
 * listener set, a press does nothing.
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

import com.obralix.tohseolib.R;

public class AskGetProversionDialog extends BaseTohSeoDialog {
	private static final String TAG = AskGetProversionDialog.class.getSimpleName();
	// UI
	private Button btnNothank;
	private Button btnLater;
	private Button btnBuyNow;
	// listener
	private ItfAskGetProversionListener mListener;

	/**
	 * Each handler reads mListener at click time, not at bind time, so a listener set after the
	 * view is built still receives the clicks.
	 */
	private void bindViews(View root) {
		btnNothank = (Button) root.findViewById(R.id.btn_no_thank);
		btnNothank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onNoThank();
				}
			}
		});

		btnLater = (Button) root.findViewById(R.id.btn_later);
		btnLater.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onLater();
				}
			}
		});

		btnBuyNow = (Button) root.findViewById(R.id.btn_ok_buy);
		btnBuyNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onOkBuyNow();
				}
			}
		});
	}

	public static AskGetProversionDialog newInstance() {
		AskGetProversionDialog fragment = new AskGetProversionDialog();
		Bundle args = new Bundle();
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
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The title feature has to be requested before the dialog's content view is set, which is
		// why it is done here, before the returned view is attached.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().setCanceledOnTouchOutside(false);

		View root = inflater.inflate(R.layout.dialog_get_pro_version, container, false);
		bindViews(root);
		return root;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Sizing runs on every resume, so the full-width layout is applied again each time the
		// dialog returns to the foreground.
		setSizeOfDialog();
	}

	/**
	 * getDialog() is only non-null once the dialog has been created, so calling this before the
	 * fragment is shown throws a NullPointerException.
	 */
	public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
		getDialog().setCanceledOnTouchOutside(canceledOnTouchOutside);
	}

	public void setItfAskGetProversionListener(ItfAskGetProversionListener listener) {
		mListener = listener;
	}

	/**
	 * Makes the window as wide as the whole display, in pixels, wraps its height to the content
	 * and centres it; a 1080-pixel-wide display gives a 1080-pixel-wide window. It needs both
	 * getActivity() and getDialog(), so it only works while the fragment is attached and showing.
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
	 * Has one callback per button; none of them is called after a dismiss, because the dialog
	 * stays open unless the implementer closes it.
	 */
	public interface ItfAskGetProversionListener {
		void onNoThank();

		void onLater();

		void onOkBuyNow();
	}
}
