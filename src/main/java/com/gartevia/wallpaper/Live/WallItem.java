package com.gartevia.wallpaper.Live;

/**
 * One picture of a live pool: a file path, or a drawable id as text. Items start checked; the
 * managers remove the ones the user unchecks.
 */
public class WallItem {
    private final String path;
    /**
     * Items start ticked, so nothing is removed until the user unticks it.
     */
    private boolean checked = true;

    public WallItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
