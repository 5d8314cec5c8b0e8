/*
 * A confirmation dialog fragment with two buttons: the right one calls ConfirmListener.onConfirm
 * and closes the dialog, and the left one only closes it. onCreateView removes the title bar,
 * stops taps outside from closing the dialog, inflates the layout and binds the click handler
 * through ButterKnife. onResume then stretches the window to the full screen width. The caller
 * passes the listener through setListener, and onDetach clears it, so it must be set again after
 * the fragment re-attaches.
 */
package com.torlaro;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obralix.wallpaper.password.lockscreen.R;

public class FirstSetupPatternDialog extends DialogFragment {
    public Context context;
    private ConfirmListener listener;

    public static FirstSetupPatternDialog newInstance() {
        FirstSetupPatternDialog fragment = new FirstSetupPatternDialog();
        // The bundle stays empty; onCreate reads nothing from it.
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    private void bindViews(View v) {
        // ButterKnife sets onClick as the handler for btn_left and btn_right.
        ButterKnife.bind(this, v);
    }

    public void setListener(ConfirmListener listener){
        this.listener = listener;
    }

    /**
     * Uses the display width in pixels and lets the height wrap the content. getDialog() must
     * already hold a window, which is why it is called from onResume.
     */
    public void setDialogWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;

        Window window = getDialog().getWindow();
        window.setLayout(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * With no ids on the annotation, the binding class decides which views reach this method; any
     * id other than the two cases does nothing.
     */
    @OnClick
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                dismiss();
                break;
            case R.id.btn_right:
                // The listener may never have been set or may have been cleared in onDetach, so it
                // is checked before the call, and the dialog closes either way.
                if(listener != null){
                    listener.onConfirm();
                }
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Only taps outside are ignored; the back key can still cancel, and that path never calls
        // the listener.
        getDialog().setCanceledOnTouchOutside(false);
        View v = inflater.inflate(R.layout.dialog_first_setup_pattern, container, false);
        bindViews(v);
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied on every resume, after the dialog window exists.
        setDialogWidth();
    }

    public interface ConfirmListener {
        public void onConfirm();
    }
}
