/*
 * Asks the user to redraw the saved lock pattern before LockScreenEditActivity is allowed to open.
 * The pattern view reports each added cell and the finished pattern to this activity, which is its
 * listener, and every report recolours the line by the rating from LockStrengthMeter. When a
 * pattern is finished, the saved cell list is loaded from ComplexPreferences and compared position
 * by position. A match opens the edit screen and closes this one, and a mismatch shows an error
 * text. onResume reads the pattern display and tactile feedback switches from the default
 * SharedPreferences, applies them to the view and writes them back.
 */
package com.obralix.wallpaper.password.lockscreen;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import binding.core.ContentBinder;
import binding.core.ObservableValue;

import java.util.List;

@SuppressWarnings("deprecation")
public class LockOldPasswordActivity extends Activity implements
        LockPatternView.OnPatternListener {

    public static final String BlockedPackageName = "locked package name";
    public static final String BlockedActivityName = "locked activity name";
    public static final String ACTION_APPLICATION_PASSED = "com.lockscreen.applicationpassedtest";
    public static final String EXTRA_PACKAGE_NAME = "com.lockscreen.extra.package.name";
    /**
     * Filled in onCreate before ContentBinder binds the layout with this activity.
     */
    public ObservableValue<Drawable> Wallpaper = new ObservableValue<>(Drawable.class);
    BroadcastReceiver mReceiver;
    private TextView tv_date;
    private LockPatternView patternView;
    private TextView resultView;
    private LockStrengthMeter meter;
    private SharedPreferences preferences;
    /**
     * Both keys are read in onResume and default to true when absent.
     */
    private static final String TACTILE_FEEDBACK_KEY = "tactileFeedback";
    private static final String DISPLAY_PATTERN_KEY = "displayPattern";

    /**
     * verify the drawn cells against the pattern saved with ComplexPreferences
     */
    private Boolean checkPassword(List<LockPatternView.Cell> drawnPattern, Context context) {
        // The caller checks for a null saved pattern first. Calling this directly with nothing
        // saved would throw on savedPattern.size().
        List<LockPatternView.Cell> savedPattern = getPassword(context);

        LockPatternView.Cell savedCell;
        LockPatternView.Cell drawnCell;

        int savedColumn;
        int savedRow;
        int drawnColumn;
        int drawnRow;

        // A length mismatch fails without looking at any cell, so a drawn 4-cell pattern against a
        // saved 5-cell pattern returns false at once.
        if (drawnPattern.size() == savedPattern.size()) {
            // Order matters: saved (0,0),(0,1) against drawn (0,1),(0,0) fails at index 0 even
            // though the same cells are used.
            for (int i = 0; i < savedPattern.size(); i++) {
                savedCell = savedPattern.get(i);
                drawnCell = drawnPattern.get(i);


                savedColumn = savedCell.getColumn();
                savedRow = savedCell.getRow();

                drawnColumn = drawnCell.getColumn();
                drawnRow = drawnCell.getRow();

                // Cells are compared by row and column values rather than by reference, so cells
                // rebuilt from preferences can still match the drawn ones.
                if (savedColumn == drawnColumn && savedRow == drawnRow) {
                    //continue
                } else {
                    return false;
                }
            }

            // Reached only when every position matched; two empty lists also count as a match.
            return true;
        } else {
            return false;
        }
    }

    private void getCheckpassWord(List<LockPatternView.Cell> pattern, Context context) {

        // On success the edit screen starts and this activity finishes. On failure the drawn
        // pattern stays on screen with the error shown until the next drawing begins.
        if (checkPassword(pattern, context)) {
            startActivity(new Intent(LockOldPasswordActivity.this, LockScreenEditActivity.class));
            finish();
        } else {
            resultView.setVisibility(View.VISIBLE);
            resultView.setText(R.string.error_password);
        }

    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The wallpaper must be set before binding so the bound layout sees it.
        Wallpaper.set(WallpaperManager.getInstance(this).getFastDrawable());
        ContentBinder.bind(this, R.layout.main_passwords, this);

        setTitle(R.string.confirm_old_passords);

        // These lookups need the layout bound above to contain both ids; a null resultView would
        // make the onPatternCleared call below throw.
        patternView = (LockPatternView) findViewById(R.id.patternss);
        resultView = (TextView) findViewById(R.id.resultss);
        meter = new LockStrengthMeter();
        // set up dot pattern view
        patternView.setOnPatternListener(this);

        // Called directly so the screen starts with empty text, red drawing colour and no result
        // background.
        onPatternCleared();
        IntentFilter screenState = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenState.addAction(Intent.ACTION_SCREEN_OFF);

    }


    @Override
    public void onDestroy() {


        super.onDestroy();

    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
        // Recolours the line on each new cell, so the colour follows strength while drawing.
        updateStrength(pattern);
    }

    @Override
    public void onPatternCleared() {
        resultView.setText("");
        patternView.setDrawingColor(LockPatternView.DrawingColor.RED);
        // Resource id 0 removes any background from the result text.
        resultView.setBackgroundResource(0);
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        updateStrength(pattern);

        // With nothing saved, a finished pattern is ignored. This check also keeps checkPassword
        // from reading the size of a null list; preferences are read again inside that call.
        if (getPassword(getApplicationContext()) != null) {

            getCheckpassWord(pattern, getApplicationContext());

        }

    }

    @Override
    public void onPatternStart() {
        resultView.setText("");

    }

    /**
     * Returns null both when no object is stored under PATTERN_KEY and when the stored wrapper
     * holds a null list.
     */
    private List<LockPatternView.Cell> getPassword(Context context) {
        ComplexPreferences complexPreferences;
        ListCellComplexPref stored;
        List<LockPatternView.Cell> savedPattern = null;

        complexPreferences = ComplexPreferences.getComplexPreferences(context, ActCode.PATTERN_PREFS_NAME, Context.MODE_PRIVATE);
        stored = complexPreferences.getObject(ActCode.PATTERN_KEY, ListCellComplexPref.class);
        if (stored == null) {
            savedPattern = null;
        } else {
            savedPattern = stored.getListFileInfo();
        }

        return savedPattern;
    }

    /**
     * update strength.
     */
    private void updateStrength(List<LockPatternView.Cell> pattern) {
        // update the meter based on the updated pattern

        LockStrengthMeter.Strength strength = meter
                .calculateStrength(pattern);

        patternView.setDrawingColor(getColorForStrength(strength));

    }

    /**
     * @param strength Pattern strength level to get color for
     * @return Pattern color for identified strength key
     */
    private LockPatternView.DrawingColor getColorForStrength(LockStrengthMeter.Strength strength) {
        // Weaker patterns map to warmer colours, from WEAK red through AVERAGE orange and GOOD
        // yellow to EXCELLENT green.
        switch (strength) {
            case WEAK:
                return LockPatternView.DrawingColor.RED;
            case AVERAGE:
                return LockPatternView.DrawingColor.ORANGE;
            case GOOD:
                return LockPatternView.DrawingColor.YELLOW;
            case EXCELLENT:
                return LockPatternView.DrawingColor.GREEN;
            default:
                return null;
        }
    }

    /**
     * @param strength Pattern strength level to get string for
     * @return String for identified strength key
     */
    private int getTextForStrength(LockStrengthMeter.Strength strength) {
        // Gives a string resource id per strength, with 0 for any value outside the four cases.
        switch (strength) {
            case WEAK:
                return R.string.strength_weak;
            case AVERAGE:
                return R.string.strength_average;
            case GOOD:
                return R.string.strength_good;
            case EXCELLENT:
                return R.string.strength_excellent;
            default:
                return 0;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // preferences has to be assigned before the two setters below, because they write through
        // it.
        preferences = PreferenceManager
                .getDefaultSharedPreferences(LockOldPasswordActivity.this);
        // Showing the pattern is the inverse of stealth mode, so the default true leaves the drawn
        // line visible.
        setDisplayPatternEnabled(preferences.getBoolean(DISPLAY_PATTERN_KEY,
                true));
        setTactileFeedbackEnabled(preferences.getBoolean(TACTILE_FEEDBACK_KEY,
                true));
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    // preference toggles

    /**
     * toggle display pattern.
     */
    private void setDisplayPatternEnabled(boolean enabled) {
        patternView.setInStealthMode(!enabled);
        // commit writes synchronously, so on first run the default value becomes stored as well.
        preferences.edit().putBoolean(DISPLAY_PATTERN_KEY, enabled).commit();
    }


    /**
     * Tactile feedback.
     */
    private void setTactileFeedbackEnabled(boolean enabled) {
        patternView.setTactileFeedbackEnabled(enabled);
        preferences.edit().putBoolean(TACTILE_FEEDBACK_KEY, enabled).commit();
    }

    @Override
    public void onBackPressed() {
        // Back opens MainLockScreenActivity explicitly and finishes, instead of returning to
        // whatever screen was below.
        startActivity(new Intent(LockOldPasswordActivity.this, MainLockScreenActivity.class));
        finish();
    }
}
