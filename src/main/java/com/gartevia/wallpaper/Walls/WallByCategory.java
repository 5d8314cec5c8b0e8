/*
 * Category variant of the wall list, where the caller supplies category, title and item total.
 */
package com.gartevia.wallpaper.Walls;

public class WallByCategory extends AbsWalls {

    @Override
    public String getJsonArrayName() {
        return null;
    }

    @Override
    public int getTitleId() {
        return 0;
    }

    @Override
    public int getUrlId() {
        return 0;
    }

    public void setCategory(int category) {
        mCategory = category;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * Call before the view is created, since the page count is derived from it there.
     */
    public void setTotalImage(int totalImage) {
        mTotalItem = totalImage;
    }
}
