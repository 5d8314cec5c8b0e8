/*
 * Adapts a list of WallItem to grid cells, each showing a picture with a ticked or unticked mark.
 * The list is held by reference, so the activity that passed it and this adapter see the same
 * items. Taps flip an item through setItemChecked, which redraws the grid, and getUncheckedItems
 * collects the items to remove.
 */
package com.gartevia.wallpaper.Live;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gartevia.wallpaper.WallpaperUtils;
import com.obralix.wallpaper.password.lockscreen.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The pictures of a live pool in a grid, each with a tick that shows whether it stays in the pool.
 */
public class GridAdapter extends BaseAdapter {
    private final Activity activity;
    private final ArrayList<WallItem> items;

    public GridAdapter(Activity activity, ArrayList<WallItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public WallItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setItemChecked(int position, boolean checked) {
        items.get(position).setChecked(checked);
        notifyDataSetChanged();
    }

    /**
     * Keeps list order; the result is empty when every item is checked.
     */
    public ArrayList<WallItem> getUncheckedItems() {
        ArrayList<WallItem> unchecked = new ArrayList<>();
        for (WallItem item : items) {
            if (!item.isChecked())
                unchecked.add(item);
        }
        return unchecked;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused as they are, so the image and tick below are set again for
        // every position.
        if (convertView == null)
            convertView = activity.getLayoutInflater().inflate(R.layout.item_live_wall, parent, false);
        WallItem item = items.get(position);
        ImageView image = (ImageView) convertView.findViewById(R.id.live_wall_image);
        ImageView tick = (ImageView) convertView.findViewById(R.id.live_wall_tick);
        // A path of only digits is loaded as a drawable resource id and anything else as a file,
        // so "12345" loads a resource while "/sdcard/a.jpg" loads the file.
        if (WallpaperUtils.isNumeric(item.getPath()))
            Glide.with(activity).load(Integer.valueOf(item.getPath())).centerCrop().into(image);
        else
            Glide.with(activity).load(new File(item.getPath())).centerCrop().into(image);
        tick.setImageResource(item.isChecked() ? R.drawable.locktype_ticked : R.drawable.locktype_untick);
        return convertView;
    }
}
