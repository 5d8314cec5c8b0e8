/*
 * A dialog fragment that offers passcode lengths from four to ten. Tapping a length reports it to
 * a LengthSelectListener and closes the dialog. onCreateView inflates the layout and binds the
 * seven TextViews and their click handlers through ButterKnife, and keeps the Unbinder that
 * onDestroyView releases. onResume sizes the window to its content and pins it to the top-right
 * corner. The caller sets the listener through setListener, and onDetach clears it.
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
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obralix.wallpaper.password.lockscreen.R;

public class SetLengthPasscodeDialog extends DialogFragment {
    private Context context;
    /**
     * Assigned in bindViews during onCreateView; onDestroyView assumes it is non-null.
     */
    private Unbinder unbinder;
    @BindView(R.id.btn_4)
    TextView btn4;
    @BindView(R.id.btn_5)
    TextView btn5;
    @BindView(R.id.btn_6)
    TextView btn6;
    @BindView(R.id.btn_7)
    TextView btn7;
    @BindView(R.id.btn_8)
    TextView btn8;
    @BindView(R.id.btn_9)
    TextView btn9;
    @BindView(R.id.btn_10)
    TextView btn10;

    /* INTERFACE */
    private LengthSelectListener listener;

    public static SetLengthPasscodeDialog newInstance() {
        SetLengthPasscodeDialog fragment = new SetLengthPasscodeDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void bindViews(View v) {
        unbinder = ButterKnife.bind(this, v);
    }

    public void setListener(LengthSelectListener listener) {
        this.listener = listener;
    }


    /**
     * Each length handler follows the same pattern: it reports its fixed number, then dismisses.
     * With no listener the choice is dropped, but the dialog still closes.
     */
    @OnClick(R.id.btn_10)
    void lenth10() {
        if (listener != null) {
            listener.onSelect(10);
        }
        dismiss();
    }

    @OnClick(R.id.btn_4)
    void lenth4() {
        if (listener != null) {
            listener.onSelect(4);
        }
        dismiss();
    }

    @OnClick(R.id.btn_5)
    void lenth5() {
        if (listener != null) {
            listener.onSelect(5);
        }
        dismiss();
    }

    @OnClick(R.id.btn_6)
    void lenth6() {
        if (listener != null) {
            listener.onSelect(6);
        }
        dismiss();
    }

    @OnClick(R.id.btn_7)
    void lenth7() {
        if (listener != null) {
            listener.onSelect(7);
        }
        dismiss();
    }

    @OnClick(R.id.btn_8)
    void lenth8() {
        if (listener != null) {
            listener.onSelect(8);
        }
        dismiss();
    }

    @OnClick(R.id.btn_9)
    void lenth9() {
        if (listener != null) {
            listener.onSelect(9);
        }
        dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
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
        // A cancel from the back key closes the dialog without calling onSelect, so the caller
        // gets no length.
        getDialog().setCancelable(true);
        View v = inflater.inflate(R.layout.dialog_change_length_passcode, container, false);
        bindViews(v);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields and click listeners. A second unbind throws, so this relies on
        // one onDestroyView for each onCreateView.
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach a late click still dismisses, but it reports nothing.
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        Window window = getDialog().getWindow();
        // The window wraps its content in both directions and sits at the top right. Gravity.RIGHT
        // does not flip for right-to-left layouts.
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.TOP | Gravity.RIGHT);
    }


    /* INTERFACE */
    public interface LengthSelectListener {
        /**
         * length is one of 4, 5, 6, 7, 8, 9 or 10.
         */
        void onSelect(int length);
    }
}
