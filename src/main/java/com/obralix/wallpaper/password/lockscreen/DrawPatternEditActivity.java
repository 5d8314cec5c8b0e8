/*
 * Lets the user draw a lock pattern to create, confirm, change or remove the stored pattern, or to
 * prove the old one before switching lock type, with the mode taken from the launching intent's
 * action extra. onCreate reads that action, binds the layout and decides which buttons show.
 * LockPatternView then calls back into this activity, which recolors the drawing by strength and
 * passes each finished pattern to handlePatternDetected, while the OK button goes through
 * buttonOnClick. The action field is the state these paths share, and it is rewritten as the flow
 * advances, so one screen can run the old-pattern check, the new pattern and its confirmation in
 * turn. The stored secrets, lock type and enable flag are read and written through LockUtils.
 */
package com.obralix.wallpaper.password.lockscreen;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import binding.core.ContentBinder;
import binding.core.ObservableValue;

import butterknife.ButterKnife;

import com.base.BaseActivity;
import com.obralix.wallpaper.password.lockscreen.utils.LockUtils;

import java.util.List;

/**
 * Displays and edits the user's lock pattern.
 */
public class DrawPatternEditActivity extends BaseActivity implements LockPatternView.OnPatternListener {
    /**
     * Keys under which the display and tactile settings are kept in the default shared
     * preferences; onResume reads them and the setters write them back.
     */
    private static final String DISPLAY_PATTERN_KEY = "displayPattern";
    private static final String TACTILE_FEEDBACK_KEY = "tactileFeedback";
    /**
     * Action value used only inside this activity: buttonOnClick switches to it after the first
     * new pattern, so handlePatternDetected treats the next finished pattern as the confirmation.
     */
    private static final String SELF_ACTION_CONFIRM_PASS = "self_action_confirm_pass";
    /**
     * Filled with the system wallpaper in onCreate before the layout is bound with this activity
     * as its model.
     */
    public ObservableValue<Drawable> Wallpaper = new ObservableValue<>(Drawable.class);
    private LockPatternView patternView;
    private LockStrengthMeter meter;
    /**
     * Taken once from the pattern view in onCreate; the OK button runs buttonOnClick only while it
     * is non-null.
     */
    public List<LockPatternView.Cell> mPattern;
    private Button btnCancel;
    private Button btnOK;
    private TextView resultView;
    private SharedPreferences preferences;
    Context context;
    TextView tvTitle;
    /**
     * Current mode: it starts as the intent's action and may later become SELF_ACTION_CONFIRM_PASS
     * or ACTION_CREATE_NEW_PASS.
     */
    private String action = "";
    /**
     * Read from the intent only for ACTION_CHANGE_LOCK_TYPE, then compared with the LOCK_TYPE_ENUM
     * names NUMBER and SLIDE.
     */
    private String nextLockTypeChange = "";
    /**
     * First pattern string drawn while creating, kept until the confirmation pattern is compared
     * against it.
     */
    protected String newPass;
    protected String confirmPass;

    /**
     * Plain string equality; password1 must not be null because equals is called on it, while a
     * null password2 just gives false.
     */
    private Boolean comparePassword(String password1, String password2) {
        boolean isTrue = false;
        if (password1.equals(password2)) {
            isTrue = true;
        }

        return isTrue;
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The wallpaper is loaded before binding so the value is already present when the layout
        // is bound.
        Wallpaper.set(WallpaperManager.getInstance(this).getFastDrawable());

        // Binds the layout in place of setContentView; the findViewById calls below only find
        // views once this has run.
        ContentBinder.bind(this, R.layout.layout_draw_pattern_edit, this);
        initViews();

        setTitle(R.string.lockpattern_confirm_button_text);
        context = this;

        // The intent must carry extras with KEY_ACTION, since action.equals is called on the
        // result and a missing value would fail here.
        action = getIntent().getExtras().getString(LockUtils.KEY_ACTION);
        if (action.equals(LockUtils.ACTION_CHANGE_LOCK_TYPE)) {
            nextLockTypeChange = getIntent().getExtras().getString(LockUtils.KEY_LOCK_TYPE_REQUIRED);
        }

        patternView = (LockPatternView) findViewById(R.id.patternconfirm);
        resultView = (TextView) findViewById(R.id.resultconfirm);
        btnOK = (Button) findViewById(R.id.btn_ok);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        tvTitle = (TextView) findViewById(R.id.title);

        meter = new LockStrengthMeter();
        patternView.setOnPatternListener(this);
        mPattern = patternView.getPattern();

        // Called directly so the drawing starts red, the same color as WEAK strength, before any
        // cell is added.
        onPatternCleared();

        // Create mode needs OK to accept the drawn pattern; the check modes hide OK because
        // handlePatternDetected acts on the pattern as soon as it is finished.
        if (action.equals(LockUtils.ACTION_CREATE_NEW_PASS)) {
            btnCancel.setVisibility(View.INVISIBLE);
            btnOK.setVisibility(View.VISIBLE);
            tvTitle.setText(getString(R.string.type_lock_pattern_t));
        } else if (action.equals(LockUtils.ACTION_CHANGE_PASS) || action.equals(LockUtils.ACTION_CHANGE_LOCK_TYPE)
                || action.equals(LockUtils.CONFIRM_MY_PASSWORD)) {
            btnOK.setVisibility(View.INVISIBLE);
            tvTitle.setText(getString(R.string.confirm_old_passords));
        } else if (action.equals(LockUtils.ACTION_CHANGE_PASS) || action.equals(LockUtils.ACTION_DESTROY_PASS)) {
            tvTitle.setText(getString(R.string.confirm_old_passords));
            btnOK.setVisibility(View.VISIBLE);
        } else {
            btnCancel.setVisibility(View.INVISIBLE);
            btnOK.setVisibility(View.INVISIBLE);
        }

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPattern != null)
                    buttonOnClick();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Acts only for ACTION_CREATE_NEW_PASS and ACTION_DESTROY_PASS; other modes ignore OK. In
     * create mode a drawn pattern is kept as newPass, and the mode moves to
     * SELF_ACTION_CONFIRM_PASS with the view cleared and both buttons hidden, so the second
     * drawing is checked without another OK press.
     */
    void buttonOnClick() {
        if (action.equals(LockUtils.ACTION_CREATE_NEW_PASS)) {
            newPass = patternView.getPatternString();
            if (newPass == null || newPass.isEmpty() || newPass.equals("")) {
                resultView.setText(getString(R.string.error_password));
            } else {
                tvTitle.setText(getString(R.string.lockpattern_need_to_confirm));
                action = SELF_ACTION_CONFIRM_PASS;
                patternView.clearPattern();
                btnCancel.setVisibility(View.INVISIBLE);
                btnOK.setVisibility(View.GONE);
            }
        } else if (action.equals(LockUtils.ACTION_DESTROY_PASS)) {
            // The pattern is reset to NULL_VALUE and the lock turned off only when the drawn
            // pattern equals the stored one; otherwise an error is shown and the screen stays
            // open.
            String oldPass = LockUtils.getPasswordPattern(this);
            if (oldPass.equals(patternView.getPatternString())) {
                LockUtils.setPasswordPattern(this, LockUtils.NULL_VALUE);
                LockUtils.setEnableLock(this, false);

                finish();
            } else {
                resultView.setText(getString(R.string.error_password));
            }
        }
    }

    /**
     * Runs for each finished pattern; the pattern argument is not used, and the string comes from
     * patternView. The stored pattern is loaded first even in the confirmation mode, which
     * compares against newPass instead.
     */
    void handlePatternDetected(List<LockPatternView.Cell> pattern) {
        String oldPass = LockUtils.getPasswordPattern(this);
        if (action.equals(LockUtils.ACTION_CHANGE_LOCK_TYPE)) {
            if (comparePassword(oldPass, patternView.getPatternString())) {
                resultView.setText("Change_lock_type");
                // Switching to NUMBER hands over to the number screen in create mode; the stored
                // lock type changes there, when its newPassAction saves a number.
                if (nextLockTypeChange.equals(LockUtils.LOCK_TYPE_ENUM.NUMBER.toString())) {
                    Intent intent = new Intent(DrawPatternEditActivity.this, FillNumberEditActivity.class);
                    intent.putExtra(LockUtils.KEY_ACTION, LockUtils.ACTION_CREATE_NEW_PASS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else if (nextLockTypeChange.equals(LockUtils.LOCK_TYPE_ENUM.SLIDE.toString())) {
                    LockUtils.setLockType(DrawPatternEditActivity.this, LockUtils.LOCK_TYPE_ENUM.SLIDE);
                    finish();
                }
            } else {
                resultView.setText(getString(R.string.error_password));
                patternView.clearPattern();
            }
        } else if (action.equals(LockUtils.ACTION_CHANGE_PASS)) {
            if (comparePassword(oldPass, patternView.getPatternString())) {
                // A correct old pattern moves to create mode and shows OK, so the flow continues
                // as a fresh creation: draw, press OK, then draw again to confirm.
                action = LockUtils.ACTION_CREATE_NEW_PASS;
                tvTitle.setText(getString(R.string.type_lock_pattern_t));
                patternView.clearPattern();
                btnOK.setVisibility(View.VISIBLE);
            } else {
                resultView.setText(getString(R.string.error_password));
                patternView.clearPattern();
            }
        } else if (action.equals(LockUtils.CONFIRM_MY_PASSWORD)) {
            if (comparePassword(oldPass, patternView.getPatternString())) {
                // Tells the caller that the stored pattern was proven.
                setResult(RESULT_OK);
                finish();
            } else {
                resultView.setText(getString(R.string.error_password));
                patternView.clearPattern();
            }
        } else if (action.equals(SELF_ACTION_CONFIRM_PASS)) {
            confirmPass = patternView.getPatternString();
            // On a match the pattern becomes the lock: it is stored, the type is set to PATTERN,
            // the number password is reset to NULL_VALUE and the lock is enabled. On a mismatch
            // the mode stays, so drawing again retries the confirmation against the same newPass.
            if (comparePassword(newPass, confirmPass)) {
                LockUtils.setPasswordPattern(this, newPass);
                LockUtils.setLockType(DrawPatternEditActivity.this, LockUtils.LOCK_TYPE_ENUM.PATTERN);
                LockUtils.setPasswordNumber(this, LockUtils.NULL_VALUE);

                LockUtils.setEnableLock(this, true);
                finish();
            } else {
                resultView.setText(getString(R.string.error_password));
            }
        }
    }

    @Override
    public void onPatternStart() {
        // Do nothing.
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
        // Clears any earlier error as soon as the user starts a new attempt.
        resultView.setText("");
        updateStrength(pattern);
    }

    @Override
    public void onPatternCleared() {
        patternView.setDrawingColor(LockPatternView.DrawingColor.RED);
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        // The color is updated before handling, because handling may clear the view or finish the
        // activity.
        updateStrength(pattern);
        handlePatternDetected(pattern);
    }

    private void setDisplayPatternEnabled(boolean enabled) {
        // Stealth mode is the inverse of showing the pattern; commit writes the value before
        // returning.
        patternView.setInStealthMode(!enabled);
        preferences.edit().putBoolean(DISPLAY_PATTERN_KEY, enabled).commit();
    }

    private void setTactileFeedbackEnabled(boolean enabled) {
        patternView.setTactileFeedbackEnabled(enabled);
        preferences.edit().putBoolean(TACTILE_FEEDBACK_KEY, enabled).commit();
    }

    private void updateStrength(List<LockPatternView.Cell> pattern) {
        // getColorForStrength maps each strength to a color: WEAK to red, AVERAGE to orange, GOOD
        // to yellow and EXCELLENT to green.
        LockStrengthMeter.Strength strength = meter.calculateStrength(pattern);
        patternView.setDrawingColor(getColorForStrength(strength));
    }

    private LockPatternView.DrawingColor getColorForStrength(LockStrengthMeter.Strength strength) {
        LockPatternView.DrawingColor result = null;
        switch (strength) {
            case WEAK:
                result = LockPatternView.DrawingColor.RED;
                break;
            case AVERAGE:
                result = LockPatternView.DrawingColor.ORANGE;
                break;
            case GOOD:
                result = LockPatternView.DrawingColor.YELLOW;
                break;
            case EXCELLENT:
                result = LockPatternView.DrawingColor.GREEN;
                break;
        }

        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Maintain state.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // preferences must be assigned before these calls because both setters write through that
        // field; missing keys default to true, so on first use the pattern is shown and tactile
        // feedback is on.
        setDisplayPatternEnabled(preferences.getBoolean(DISPLAY_PATTERN_KEY, true /* default */));
        setTactileFeedbackEnabled(preferences.getBoolean(TACTILE_FEEDBACK_KEY, true /* default */));
    }

    private void savepassWord(Context context, List<LockPatternView.Cell> cells) {
        ListCellComplexPref holder = new ListCellComplexPref();

        holder.listFileInfo = cells;
        ComplexPreferences complexPreferences = ComplexPreferences.getComplexPreferences(context,
                ActCode.PATTERN_PREFS_NAME, Context.MODE_PRIVATE);
        complexPreferences.putObject(ActCode.PATTERN_KEY, holder);
        complexPreferences.commit();
    }
}
