/*
 * Lets the user pick one of three lock types and reports the pick only if it differs from the
 * stored one. On every resume the stored type is read from LockUtils, the pending pick is cleared
 * and the ticks are redrawn. Option taps record a pick and move the tick, ok reports and
 * dismisses, and cancel just dismisses. Views are bound in onCreateView and released in
 * onDestroyView.
 */
package com.obralix.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obralix.wallpaper.password.lockscreen.R;
import com.obralix.wallpaper.password.lockscreen.utils.LockUtils;
import com.obralix.wallpaper.password.lockscreen.utils.LockUtils.LOCK_TYPE_ENUM;

public class ChangeTypeUnLockDialog extends DialogFragment {

    @BindView(R.id.btn_password)
    TextView btnPassword;
    @BindView(R.id.btn_pattern)
    TextView btnPattern;
    @BindView(R.id.btn_slider)
    TextView btnSlider;

    /**
     * Null until the user taps an option, and again after each resume; ok uses it to tell that no
     * choice was made.
     */
    private LOCK_TYPE_ENUM mTypeSelect;
    /**
     * The stored lock type as read on the latest resume; ok compares the pick against it.
     */
    private LOCK_TYPE_ENUM mCurrType;
    Unbinder mBUnbinder;
    /**
     * Set only through setItfChangeTypeListener; with none set, ok just dismisses.
     */
    private ItfChangeTypeListener mListener;

    private void bindDialog(View rootView) {
        mBUnbinder = ButterKnife.bind(this, rootView);
    }

    public static ChangeTypeUnLockDialog newInstance() {
        return new ChangeTypeUnLockDialog();
    }

    private void updateBtnLock(TextView view, int drawLeft, boolean tick) {
        // Puts the option's icon on the left and a ticked or unticked mark on the right; 0 leaves
        // the top and bottom empty.
        view.setCompoundDrawablesWithIntrinsicBounds(drawLeft, 0, tick ? R.drawable.locktype_ticked : R.drawable.locktype_untick, 0);
    }

    private void updateStateUi() {
        mCurrType = LockUtils.getLockType(getContext());
        // Resets the ticks and the pending choice to the stored type, so a choice that is no
        // longer shown after a resume is not reported by ok either.
        mTypeSelect = null;
        updateStateUi(mCurrType);
    }

    private void updateStateUi(LOCK_TYPE_ENUM lockTypeEnum) {
        // Exactly one option is ticked for each of the three handled types; any other value, null
        // included, leaves the icons as they were.
        if (lockTypeEnum == LOCK_TYPE_ENUM.NUMBER) {
            updateBtnLock(btnPassword, R.drawable.locktype_pass_active, true);
            updateBtnLock(btnPattern, R.drawable.locktype_pattern, false);
            updateBtnLock(btnSlider, R.drawable.locktype_slider, false);
        } else if (lockTypeEnum == LOCK_TYPE_ENUM.PATTERN) {
            updateBtnLock(btnPassword, R.drawable.locktype_pass, false);
            updateBtnLock(btnPattern, R.drawable.locktype_pattern_active, true);
            updateBtnLock(btnSlider, R.drawable.locktype_slider, false);
        } else if (lockTypeEnum == LOCK_TYPE_ENUM.SLIDE) {
            updateBtnLock(btnPassword, R.drawable.locktype_pass, false);
            updateBtnLock(btnPattern, R.drawable.locktype_pattern, false);
            updateBtnLock(btnSlider, R.drawable.locktype_slider_active, true);
        }
    }

    @OnClick
    void cancel() {
        dismiss();
    }

    @OnClick
    void ok() {
        // Example: with PATTERN stored, tapping slider and then ok reports SLIDE. Tapping pattern
        // and then ok reports nothing, and ok with no tap reports nothing either. The dialog
        // closes in every case.
        if (mListener != null && mTypeSelect != null && mTypeSelect != mCurrType) {
            mListener.onChangeType(mTypeSelect);
        }
        dismiss();
    }

    @OnClick
    void password() {
        mTypeSelect = LOCK_TYPE_ENUM.NUMBER;
        updateStateUi(mTypeSelect);
    }

    @OnClick
    void pattern() {
        mTypeSelect = LOCK_TYPE_ENUM.PATTERN;
        updateStateUi(mTypeSelect);
    }

    @OnClick
    void slider() {
        mTypeSelect = LOCK_TYPE_ENUM.SLIDE;
        updateStateUi(mTypeSelect);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature is dropped before the layout is set on the dialog, and touches outside
        // the window do not close it.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        View rootView = inflater.inflate(R.layout.dialog_change_type, container, false);
        bindDialog(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mBUnbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after the views are bound, so the tick drawables can be set here.
        updateStateUi();
    }

    public void setItfChangeTypeListener(ItfChangeTypeListener listener) {
        mListener = listener;
    }


    public interface ItfChangeTypeListener {

        void onChangeType(LOCK_TYPE_ENUM type);
    }


}
