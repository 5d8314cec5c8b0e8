/*
 * Lets the user draw a new pattern; on finger-up it stores the cells for the confirm step and
 * moves on to LockScreenConfirmActivity.
 */
package com.obralix.wallpaper.password.lockscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a new pattern, keeps its cells under the confirm keys that LockScreenConfirmActivity reads,
 * then opens that screen to draw it again.
 */
public class LockScreenEditActivity extends Activity implements LockPatternView.OnPatternListener {
    private LockPatternView patternView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_screen_edit);
        patternView = (LockPatternView) findViewById(R.id.pattern_edit);
        patternView.setOnPatternListener(this);
        // Sets the starting colour through the same path a clear takes.
        onPatternCleared();
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        ListCellComplexPref confirm = new ListCellComplexPref();
        // Copied because the view's own list is emptied by its next touch-down.
        confirm.listFileInfo = new ArrayList<>(pattern);
        ComplexPreferences complexPreferences = ComplexPreferences.getComplexPreferences(this,
                ActCode.CONFIRM_PATTERN_PREFS_NAME, MODE_PRIVATE);
        complexPreferences.putObject(ActCode.CONFIRM_PATTERN_KEY, confirm);
        // Committed before the confirm screen is started, since that screen reads this object.
        complexPreferences.commit();
        startActivity(new Intent(this, LockScreenConfirmActivity.class));
        // Finished, so going back from the confirm screen does not land here.
        finish();
    }

    @Override
    public void onPatternStart() {
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
    }

    @Override
    public void onPatternCleared() {
        patternView.setDrawingColor(LockPatternView.DrawingColor.RED);
    }
}
