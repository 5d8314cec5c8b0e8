/*
 * Confirms a lock pattern. As the user draws, each added cell recolors the drawing according to
 * the strength meter's rating. A finished pattern is compared cell by cell, in order, with the
 * pattern stored under the confirm-pattern preferences. On a match, the activity's pattern field
 * is written to the main pattern preferences, the lock screen service is started, the activity
 * finishes and the main lock screen activity opens; on a mismatch, an error text is shown. Display
 * and tactile settings come from the default shared preferences on every resume.
 */
package com.obralix.wallpaper.password.lockscreen;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import binding.core.ContentBinder;
import binding.core.ObservableValue;

import com.obralix.wallpaper.password.lockscreen.LockPatternView.DrawingColor;
import com.obralix.wallpaper.password.lockscreen.LockStrengthMeter.Strength;

import java.util.List;

import net.tools.wallpaper.lockscreen.listener.LockScreenService;

public class LockScreenConfirmActivity extends Activity implements LockPatternView.OnPatternListener  {

    /**
     * Keys in the default shared preferences; both settings default to true when absent.
     */
    private static final String DISPLAY_PATTERN_KEY = "displayPattern";
    private static final String TACTILE_FEEDBACK_KEY = "tactileFeedback";
    private LockPatternView patternView;
    private TextView resultView;
    private Button btn_save_Confirm, btn_back_edit;
    private LockStrengthMeter meter;
    private SharedPreferences preferences;
    /**
     * Taken from the pattern view once in onCreate; this field, not the list handed to the
     * listener callbacks, is what gets saved.
     */
    public List<LockPatternView.Cell> pattern;
    Context context;
    public ObservableValue<Drawable> Wallpaper = new ObservableValue<Drawable>(Drawable.class);
    /**
     * {@inheritDoc}
     */
    public void onPatternDetected(final List<LockPatternView.Cell> pattern) {
        // The strength recolor runs before the check, so the final color reflects the whole drawn
        // pattern.
        updateStrength(pattern);
        getCheckpassWordConfirm(pattern,getApplicationContext());
    }

    /**
     * {@inheritDoc}
     */
    public void onPatternCellAdded(final List<LockPatternView.Cell> pattern) {
        updateStrength(pattern);
    }

    /**
     * {@inheritDoc}
     */
    public void onPatternCleared() {
        // A cleared pattern is drawn red, the same color as a WEAK rating; onCreate also calls
        // this to set the starting color.
        patternView.setDrawingColor(LockPatternView.DrawingColor.RED);
    }

    /**
     * {@inheritDoc}
     */
    public void onPatternStart() {
        // Hides both buttons and any earlier error text so each new attempt starts from a plain
        // screen.
        btn_save_Confirm.setVisibility(View.GONE);
        btn_back_edit.setVisibility(View.GONE);
        resultView.setVisibility(View.GONE);
    }
    /**
     * Checks length first, then each index's row and column, returning false at the first
     * difference. For example, drawn cells at row 0 column 1 and then row 1 column 0 fail against
     * the same two cells stored in the reverse order, so order matters as much as the cells
     * themselves.
     */
    private Boolean checkPasswordConfirm(List<LockPatternView.Cell> patternInput,Context mContext) {
        List<LockPatternView.Cell> patternConfirm=getPasswordConfirm(mContext);
        int columnInput;
        int rowInput;
        int columnConfirm;
        int rowConfirm;
        if (patternInput.size() == patternConfirm.size()) {
            for (int i = 0; i< patternConfirm.size(); i++) {
                LockPatternView.Cell cellConfirm=  patternConfirm.get(i);
                LockPatternView.Cell cellInput=  patternInput.get(i);
                columnConfirm=cellConfirm.getColumn();
                rowConfirm=cellConfirm.getRow();
                columnInput=cellInput.getColumn();
                rowInput=cellInput.getRow();
                if (columnConfirm!=columnInput||rowConfirm!=rowInput){
                    return false;
                }
            }
                return true;
        } else {
            return false;

        }

    }
    private void getCheckpassWordConfirm(List<LockPatternView.Cell> patternInput,Context mContext) {
        boolean check=checkPasswordConfirm(patternInput, mContext);
        if (check){
            btn_back_edit.setVisibility(View.GONE);
            // When the field is null, nothing is saved or launched even though the check passed.
            if (pattern!=null){
                // startService finishes the activity, but finish only schedules teardown, so the
                // save and the launch below still run.
                startService();
                savepassWord(getApplicationContext(), pattern);
                Intent i = new Intent(this, MainLockScreenActivity.class);
                startActivity(i);
            }

        }else {
            // This branch is the only one that makes the result text visible again after
            // onPatternStart hid it.
            resultView.setVisibility(View.VISIBLE);
            resultView.setText("Password Error");
        }
    }
    private void updateStrength(final List<LockPatternView.Cell> pattern) {
        final Strength strength = meter.calculateStrength(pattern);
        final DrawingColor color = getColorForStrength(strength);
        patternView.setDrawingColor(color);
    }

    /**
     * Reads the list stored under the confirm key, or returns null when nothing has been stored
     * there.
     */
    private List<LockPatternView.Cell> getPasswordConfirm(Context context){
        ComplexPreferences complexPreferences =ComplexPreferences.getComplexPreferences(context,
                ActCode.CONFIRM_PATTERN_PREFS_NAME,MODE_PRIVATE);
        ListCellComplexPref stored =complexPreferences.getObject(ActCode.CONFIRM_PATTERN_KEY,ListCellComplexPref.class);
        if (stored==null){
            return null;
        }
        return stored.getListFileInfo();



    }
    /**
     * Maps each rating from red for WEAK up to green for EXCELLENT.
     */
    private DrawingColor getColorForStrength(Strength strength) {
        final DrawingColor color;
        switch(strength) {
        case WEAK: color = DrawingColor.RED; break;
        case AVERAGE: color = DrawingColor.ORANGE; break;
        case GOOD: color = DrawingColor.YELLOW; break;
        case EXCELLENT: color = DrawingColor.GREEN; break;
        default: color = null; break;
        }

        return color;
    }

    @Override
    public void onBackPressed() {
        Intent i=new Intent(LockScreenConfirmActivity.this, LockScreenEditActivity.class);
        startActivity(i);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Each setting is read and then written back unchanged, so after the first resume a
        // missing key is stored as true.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        setDisplayPatternEnabled(preferences.getBoolean(DISPLAY_PATTERN_KEY, true));
        setTactileFeedbackEnabled(preferences.getBoolean(TACTILE_FEEDBACK_KEY, true));
    }
    private void setDisplayPatternEnabled(boolean enabled) {
        // Stealth mode is the inverse of displaying the pattern.
        patternView.setInStealthMode(!enabled);
        preferences.edit().putBoolean(DISPLAY_PATTERN_KEY, enabled).commit();
    }

    private void setTactileFeedbackEnabled(boolean enabled) {
        patternView.setTactileFeedbackEnabled(enabled);
        preferences.edit().putBoolean(TACTILE_FEEDBACK_KEY, enabled).commit();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Current wallpaper is exposed to the bound layout as background
        Wallpaper.set(WallpaperManager.getInstance(this).getFastDrawable());
        // Binding inflates the layout, so the findViewById lookups below must come after it.
        ContentBinder.bind(this, R.layout.main_confirm, this);
        setTitle(R.string.lockpattern_confirm_button_text);
        context=this;
        patternView = (LockPatternView) findViewById(R.id.patternconfirm);
        resultView = (TextView) findViewById(R.id.resultconfirm);
        btn_save_Confirm=(Button) findViewById(R.id.btn_save_confirm);
        btn_back_edit=(Button) findViewById(R.id.btn_save_confirm_back);
        meter = new LockStrengthMeter();

        patternView.setOnPatternListener(this);

        pattern=patternView.getPattern();
        onPatternCleared();
        btn_save_Confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike a matching drawn pattern, this button saves and starts the service
                // without opening the main lock screen activity.
                if (pattern!=null){
                    savepassWord(getApplicationContext(), pattern);
                    startService();
                }
            }
        });
        // Does the same as onBackPressed, returning to the edit activity.
        btn_back_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(LockScreenConfirmActivity.this, LockScreenEditActivity.class);
                startActivity(i);
            }
        });
    }
    /**
     * Wraps the cells in a holder and commits them under the main pattern preferences, which are
     * separate from the confirm preferences read by getPasswordConfirm.
     */
    private void savepassWord(Context mContext, List<LockPatternView.Cell> cells){
        ListCellComplexPref holder = new ListCellComplexPref();
        holder.listFileInfo = cells;
        ComplexPreferences complexPreferences;
        complexPreferences = ComplexPreferences.getComplexPreferences(mContext,
                ActCode.PATTERN_PREFS_NAME, MODE_PRIVATE);
        complexPreferences.putObject(ActCode.PATTERN_KEY, holder);
        complexPreferences.commit();
    }
    /**
     * Starts the lock screen service and then finishes this activity; code after the call in the
     * caller still executes.
     */
    private void startService() {
        Intent intent = new Intent(LockScreenConfirmActivity.this, LockScreenService.class);
        startService(intent);
        LockScreenConfirmActivity.this.finish();
    }

}
