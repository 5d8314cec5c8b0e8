package com.obralix.wallpaper.password.lockscreen.service;

import com.base.DataManager;
import com.obralix.wallpaper.password.lockscreen.LockPatternView;
import com.obralix.wallpaper.password.lockscreen.R;
import com.obralix.wallpaper.password.lockscreen.utils.LockUtils;

import java.util.List;

/**
 * Pattern lock drawn over other apps. The stored pattern stops the service; another one shakes
 * the grid and clears it.
 */
public class LockPatternService extends SecretLockService implements LockPatternView.OnPatternListener {
    private LockPatternView patternView;

    @Override
    int getLayoutId() {
        return R.layout.pattern_lock_view_service;
    }

    @Override
    void initLockView() {
        // The layout given by getLayoutId must contain a pattern_view.
        patternView = view.findViewById(R.id.pattern_view);
        patternView.setOnPatternListener(this);
        // "Invisible pattern line" in the settings hides the drawn line and dots.
        patternView.setInStealthMode(DataManager.getInstance(this).isInvisiblePatternLine());
    }

    @Override
    public void onPatternStart() {
    }

    @Override
    public void onPatternCleared() {
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        // Compares the digit string of the drawn cells, e.g. "0124", with the stored pattern.
        if (patternView.getPatternString().equals(LockUtils.getPasswordPattern(this))) {
            unlock();
        } else {
            // The shake plays while the grid is already cleared; onPatternCleared does nothing
            // here.
            patternView.startAnimation(getAnimShake());
            patternView.clearPattern();
        }
    }
}
