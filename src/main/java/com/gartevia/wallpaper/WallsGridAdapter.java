/*
 * Adapts a list of string maps to grid cells, reading each item's name and thumbnail URL under the
 * AbsWalls keys. A cell view is inflated only when the grid passes no recycled one. Each call sets
 * the text, the image height and the image again, so a reused cell keeps nothing from its last
 * item. numColumns is used only to size the image.
 */
package com.gartevia.wallpaper;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gartevia.wallpaper.Walls.AbsWalls;
import com.obralix.wallpaper.password.lockscreen.R;

import java.util.List;
import java.util.Map;

/**
 * One online wallpaper a cell: its thumbnail and name. The GridView sets the columns; the list is
 * the caller's own, so its changes show after notifyDataSetChanged.
 */
public class WallsGridAdapter extends BaseAdapter {
    private final Activity context;
    private final List<Map<String, String>> data;
    /**
     * Divides the screen width in getView, so it must not be zero; integer division by zero throws
     * ArithmeticException.
     */
    private final int numColumns;

    public WallsGridAdapter(Activity context, List<Map<String, String>> data, int numColumns) {
        this.context = context;
        this.data = data;
        this.numColumns = numColumns;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id names a different item once the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null)
            view = LayoutInflater.from(context).inflate(R.layout.walls_grid_item, parent, false);
        Map<String, String> item = data.get(position);
        ((TextView) view.findViewById(R.id.grid_wall_name)).setText(item.get(AbsWalls.NAME));
        // With a 1080-pixel-wide screen and 3 columns, the image is made 1080 / 3 = 360 pixels
        // tall.
        ImageView image = (ImageView) view.findViewById(R.id.grid_wall_image);
        // Cells are square, one column's width each.
        image.getLayoutParams().height = context.getResources().getDisplayMetrics().widthPixels / numColumns;
        // Glide loads the thumbnail asynchronously; centerCrop fills the square and trims what
        // overflows.
        Glide.with(context).load(item.get(AbsWalls.WALL_THUMBNAIL_URL)).centerCrop().into(image);
        return view;
    }
}
