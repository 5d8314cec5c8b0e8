/*
 * Shows a titled dialog with one text field and up to two buttons, and passes button taps to a
 * single MrDialogListener. onCreateView inflates dialog_base and binds the views through
 * ButterKnife, onResume sizes the window, and onDestroyView releases the binding. The view setters
 * below therefore work only between view creation and view destruction. A right-button tap hands
 * the listener the field's current text, while a left-button tap carries nothing.
 */
package com.obralix.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obralix.wallpaper.password.lockscreen.R;

public class BaseDialog extends DialogFragment {
    private static final String TAG = BaseDialog.class.getSimpleName();

    @BindView(R.id.tv_title)
    TextView tvTile;

    @BindView(R.id.edt_content)
    EditText edtContent;

    @BindView(R.id.btn_left)
    Button btnLeft;

    @BindView(R.id.btn_right)
    Button btnRight;

    /**
     * Filled by bindViews and released in onDestroyView, which therefore assumes onCreateView has
     * run.
     */
    private Unbinder mUnbinder;

    /**
     * Cleared in onDetach, so a host that attaches the dialog again must call setMrDialogListener
     * again; while it is null, button taps do nothing.
     */
    private MrDialogListener mListener;

    public Context context;

    private void bindViews(View view) {
        mUnbinder = ButterKnife.bind(this, view);
    }

    public static BaseDialog newInstance() {
        BaseDialog fragment = new BaseDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @OnClick
    void onClick(View view) {
        // The binding sends both buttons here, and only here, so each click reaches the listener
        // once.
        switch (view.getId()) {
            case R.id.btn_left:
                if (mListener != null)
                    mListener.onClickBtnLeft();
                break;
            case R.id.btn_right:
                if (mListener != null)
                    mListener.onCLickBtnRight(edtContent.getText().toString());
                break;
        }
    }

    public void onClickRight() {

    }

    @OnClick
    public void onClickLeft() {
        if (mListener != null) {
            mListener.onClickBtnLeft();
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
        // The title feature must be dropped before the dialog gets its content view, which happens
        // after onCreateView returns; requesting it later throws.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        View rootView = inflater.inflate(R.layout.dialog_base, container, false);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Done on each resume, when the dialog window has been shown and accepts a layout.
        setSizeOfDialog();
    }

    /**
     * allow cancel when click outside
     */
    public void setCanceledOnTouchOutside(boolean cancel) {
        // Only takes effect if called after onCreateView, which sets this back to false.
        getDialog().setCanceledOnTouchOutside(cancel);
    }

    public void setContent(String content) {
        edtContent.setText(content);
        // Moving the caret is posted to the view's queue so it runs after setText has settled; for
        // "abc" the selection becomes 3, which puts the caret after the last character.
        edtContent.post(new Runnable() {
            @Override
            public void run() {
                edtContent.setSelection(edtContent.length());
            }
        });
    }

    public void setHint(String hint) {
        edtContent.setHint(hint);
    }

    public void setInputTypeEdtContent(int inputType) {
        try {
            edtContent.setInputType(inputType);
        } catch (Exception e) {
        }
    }

    public void setMrDialogListener(MrDialogListener listener) {
        mListener = listener;
    }

    public void setSizeOfDialog() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        // Uses the full screen width in pixels, e.g. 1080 on a 1080-pixel-wide display, while the
        // height follows the content; this needs an attached activity.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        Window window = this.getDialog().getWindow();
        window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    public void setTextButtonLeft(String text) {
        // Setting a label also shows the button, undoing showButtonLeft(false).
        showButtonLeft(true);
        btnLeft.setText(text);
    }

    public void setTextButtonRight(String text) {
        showButtonRight(true);
        btnRight.setText(text);
    }

    public void setTitle(String title) {
        tvTile.setText(title);
    }

    public void showButtonLeft(boolean show) {
        // GONE frees the button's space in the layout instead of leaving a gap.
        btnLeft.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showButtonRight(boolean show) {
        btnRight.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public interface MrDialogListener {

        void onCLickBtnRight(String content);

        void onClickBtnLeft();
    }
}
