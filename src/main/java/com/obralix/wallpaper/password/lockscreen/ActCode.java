package com.obralix.wallpaper.password.lockscreen;

/**
 * Names under which the pattern screens keep cell lists with ComplexPreferences: the saved
 * pattern and the one drawn to be confirmed.
 */
public class ActCode {
    public static final String PREFERENCE_LIST_SHARE_CLOUD_FILE_KEY = "pref_list_cell";
    public static final String PREFERENCE_LIST_SHARE_CLOUD_FILE_VALUE = "list_cell";
    public static final String PREFERENCE_LIST_SHARE_CLOUD_FILE_CONFIRM_KEY = "pref_list_cell_confirm";
    public static final String PREFERENCE_LIST_SHARE_CLOUD_FILE_VALUE_CONFIRM = "list_cell_confirm";
}
