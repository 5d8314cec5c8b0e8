/*
 * Wraps a list of pattern grid cells in one object, so a lock pattern can be read from
 * ComplexPreferences as a single value.
 */
package com.obralix.wallpaper.password.lockscreen;

import java.util.List;

public class ListCellComplexPref {
    public List<LockPatternView.Cell> listFileInfo;

    public List<LockPatternView.Cell> getListFileInfo() {
        return listFileInfo;
    }

    public void setListFileInfo(List<LockPatternView.Cell> listFileInfo) {
        this.listFileInfo = listFileInfo;
    }
}
