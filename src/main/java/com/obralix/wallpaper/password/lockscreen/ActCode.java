package com.obralix.wallpaper.password.lockscreen;

/**
 * Names under which the pattern screens keep cell lists with ComplexPreferences: the saved
 * pattern and the one drawn to be confirmed.
 */
public class ActCode {
    /**
     * The stored pattern lives under this file and key; changing them loses saved patterns. The
     * drawn confirmation uses its own file and key, so it never overwrites the saved pattern.
     */
    public static final String PATTERN_PREFS_NAME = "pref_list_cell";
    public static final String PATTERN_KEY = "list_cell";
    public static final String CONFIRM_PATTERN_PREFS_NAME = "pref_list_cell_confirm";
    public static final String CONFIRM_PATTERN_KEY = "list_cell_confirm";
}
