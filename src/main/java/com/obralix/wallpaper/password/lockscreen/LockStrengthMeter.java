package com.obralix.wallpaper.password.lockscreen;

import java.util.List;

/**
 * Rates a pattern by its length: fewer than 4 cells is weak, 4-5 average, 6-7 good, 8-9 excellent.
 */
public class LockStrengthMeter {

    public enum Strength {
        WEAK, AVERAGE, GOOD, EXCELLENT
    }

    public Strength calculateStrength(List<LockPatternView.Cell> pattern) {
        // Null counts as empty. E.g. 3 cells give WEAK, 5 AVERAGE, 7 GOOD, 9 EXCELLENT.
        int size = pattern == null ? 0 : pattern.size();
        if (size < 4) return Strength.WEAK;
        if (size < 6) return Strength.AVERAGE;
        if (size < 8) return Strength.GOOD;
        return Strength.EXCELLENT;
    }
}
