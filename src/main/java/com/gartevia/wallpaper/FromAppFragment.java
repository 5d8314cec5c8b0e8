/*
 * Shows the app's 16 bundled wallpaper drawables in a GridView and groups them into rows of one to
 * four images, using the column count stored in Preferences. The GridView itself is set to one
 * column: setRowData splits imagesList into ComplexObject rows, and the adapter's getView passes
 * each row to a handle*Column method that fills a recycled four-slot WallsHolder layout. Tapping
 * an image starts ResourcePreviewActivity with that image's drawable id under KEY_IMAGE_RESOURCE.
 * updateGridView re-reads the column count, rebuilds rowData through the adapter's
 * notifyDataSetChanged and restarts the layout animation. onCreateView must run first, because it
 * sets context, numColumns, gallery and adapter, which the other methods use.
 */
package com.gartevia.wallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obralix.wallpaper.password.lockscreen.R;

import java.util.ArrayList;

public class FromAppFragment extends Fragment {
    private Context context;
    private ViewGroup root;
    private GridView gallery;
    /**
     * Filled once, by the ImageAdapter constructor, and then only read; setRowData builds every
     * row from it.
     */
    private ArrayList<SimpleImageResouce> imagesList;
    private ImageAdapter adapter;
    /**
     * Images per row; setRowData and getView only act on the values 1 to 4. It is read from
     * Preferences in onCreateView and changed later only through setColumnQuantity.
     */
    private int numColumns;
    /**
     * One entry per grid row. Entries are only ever appended, so every rebuild must clear this
     * list first, as notifyDataSetChanged does.
     */
    private ArrayList<ComplexObject> rowData = new ArrayList<ComplexObject>();
    private int adviewPosition = 5;
    /**
     * Matches the 16 entries that getAllShownImagesPath adds.
     */
    public static final int TOTAL_APP_WALL = 16;
    /**
     * Creates a fresh Preferences on each call, so a column count saved since the last read is
     * picked up. It needs context to be set already.
     */
    private int getNumColumns() {
        return new Preferences(context).gridCount();
    }
    /**
     * Intent extra key under which each click handler passes the chosen drawable id to
     * ResourcePreviewActivity.
     */
    public static String KEY_IMAGE_RESOURCE = "key_image_resource";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Assigned before anything else, because getNumColumns and every Glide call in the handle
        // methods go through this field.
        context = getActivity();
        root = (ViewGroup) inflater.inflate(R.layout.list_gallery, null);
        gallery = (GridView) root.findViewById(R.id.galleryGridView);
        // This has to come before the adapter is created on the next lines: the adapter
        // constructor calls setRowData, which steps through imagesList by numColumns.
        numColumns = new Preferences(context).gridCount();
        // each grid cell is a whole row; the row itself lays out the columns
        gallery.setNumColumns(1);
        // Constructing the adapter also loads imagesList and builds the first rowData.
        adapter = new ImageAdapter(getActivity());
        gallery.setAdapter(adapter);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Each adapter item is one whole row (a ComplexObject), not a single image, so positions count
     * rows.
     */
    private class ImageAdapter extends BaseAdapter {
        private Activity context;
        /**
         * Overwritten on every getView call; it only carries the holder of the row being bound.
         */
        private WallsHolder holder;

        /**
         * rowData starts empty from its field initializer, so the first setRowData call here needs
         * no clear.
         */
        public ImageAdapter(Activity c) {
            context = c;
            imagesList = getAllShownImagesPath(context);
            setRowData();
        }

        @Override
        public int getCount() {
            // Row count, not image count: 16 images at 3 columns give 6 rows.
            return rowData.size();
        }

        @Override
        public Object getItem(int position) {
            return rowData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Returns the same 16 drawables in a fixed order. Each name is the localized wallpaper
         * string followed by its 1-based number, for example the string plus " 7" for wall_7.
         */
        private ArrayList<SimpleImageResouce> getAllShownImagesPath(Activity activity) {
            ArrayList<SimpleImageResouce> list = new ArrayList<SimpleImageResouce>();
            list.add(new SimpleImageResouce(R.drawable.wall_1, getString(R.string.wallpaper) + " 1"));
            list.add(new SimpleImageResouce(R.drawable.wall_2, getString(R.string.wallpaper) + " 2"));
            list.add(new SimpleImageResouce(R.drawable.wall_3, getString(R.string.wallpaper) + " 3"));
            list.add(new SimpleImageResouce(R.drawable.wall_4, getString(R.string.wallpaper) + " 4"));
            list.add(new SimpleImageResouce(R.drawable.wall_5, getString(R.string.wallpaper) + " 5"));
            list.add(new SimpleImageResouce(R.drawable.wall_6, getString(R.string.wallpaper) + " 6"));
            list.add(new SimpleImageResouce(R.drawable.wall_7, getString(R.string.wallpaper) + " 7"));
            list.add(new SimpleImageResouce(R.drawable.wall_8, getString(R.string.wallpaper) + " 8"));
            list.add(new SimpleImageResouce(R.drawable.wall_9, getString(R.string.wallpaper) + " 9"));
            list.add(new SimpleImageResouce(R.drawable.wall_10, getString(R.string.wallpaper) + " 10"));
            list.add(new SimpleImageResouce(R.drawable.wall_11, getString(R.string.wallpaper) + " 11"));
            list.add(new SimpleImageResouce(R.drawable.wall_12, getString(R.string.wallpaper) + " 12"));
            list.add(new SimpleImageResouce(R.drawable.wall_13, getString(R.string.wallpaper) + " 13"));
            list.add(new SimpleImageResouce(R.drawable.wall_14, getString(R.string.wallpaper) + " 14"));
            list.add(new SimpleImageResouce(R.drawable.wall_15, getString(R.string.wallpaper) + " 15"));
            list.add(new SimpleImageResouce(R.drawable.wall_16, getString(R.string.wallpaper) + " 16"));
            return list;
        }

        @Override
        public View getView(int index, View view, ViewGroup viewGroup) {

            // Reads the row before the view is inflated or reused, so the same data drives
            // whichever holder is found below.
            final ComplexObject row = rowData.get(index);
            holder = null;
            Animation animFadeIn = AnimationUtils.loadAnimation(context,
                    R.anim.fade_in);
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);

            // A new row view is inflated only when there is no recycled one; its child lookups are
            // cached in the tag so reuse skips findViewById.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

                // The same four-slot layout is used for every column count; each handle method
                // sets the visibility of the slots it does not use.
                view = inflater.inflate(R.layout.wallpaper_item_3_column, viewGroup, false);

                holder = new WallsHolder(view);
                view.setTag(holder);
            } else {
                holder = (WallsHolder) view.getTag();
            }
            // Exactly one branch binds the row, chosen by the current numColumns; with any other
            // value the view is returned unbound.
            if (numColumns == 1) {
                handleOneColumn(holder, row, index);
            } else if (numColumns == 2) {
                handleTwoColumn(holder, row, index);
            } else if (numColumns == 3) {
                handleThreeColumn(holder, row, index);
            } else if (numColumns == 4) {
                handleFourColumn(holder, row, index);
            }
            return view;
        }

        @Override
        public void notifyDataSetChanged() {
            // Clearing first is required, because setRowData only appends; without it each refresh
            // would add a second copy of every row after the old ones.
            rowData.clear();
            setRowData();
            super.notifyDataSetChanged();
        }

        /**
         * Changes the column count and, through the overridden notifyDataSetChanged, regroups
         * rowData before the list redraws.
         */
        void setColumnQuantity(int column) {
            numColumns = column;
            notifyDataSetChanged();
        }


    }


    /**
     * Walks imagesList in steps of numColumns and packs up to that many images into each row, so
     * only the last row can be short. Example: 16 images at 3 columns give i = 0, 3, ..., 15. At i
     * = 15 both i + 2 = 17 and i + 1 = 16 fail the size check, so the last row holds one image,
     * giving 5 full rows plus 1 single. At 4 columns, 16 images make exactly 4 full rows.
     */
    public void setRowData() {
        for (int i = 0; i < imagesList.size(); i += numColumns) {
            if (numColumns == 1) {
                rowData.add(new ComplexObject(imagesList.get(i)));
            } else if (numColumns == 2) {
                if (i + 1 < imagesList.size()) {
                    rowData.add(new ComplexObject(imagesList.get(i),
                            imagesList.get(i + 1)));
                } else {
                    rowData.add(new ComplexObject(imagesList.get(i)));
                }
            } else if (numColumns == 3) {
                if (i + 2 < imagesList.size()) {
                    rowData.add(new ComplexObject(imagesList.get(i),
                            imagesList.get(i + 1), imagesList.get(i + 2)));
                } else if (i + 1 < imagesList.size()) {
                    rowData.add(new ComplexObject(imagesList.get(i),
                            imagesList.get(i + 1)));
                } else {
                    rowData.add(new ComplexObject(imagesList.get(i)));
                }
            } else if (numColumns == 4) {
                if (i + 3 < imagesList.size()) {
                    rowData.add(new ComplexObject(imagesList.get(i),
                            imagesList.get(i + 1), imagesList.get(i + 2), imagesList.get(i + 3)));
                } else if (i + 2 < imagesList.size()) {
                    rowData.add(new ComplexObject(imagesList.get(i),
                            imagesList.get(i + 1), imagesList.get(i + 2)));
                } else if (i + 1 < imagesList.size()) {
                    rowData.add(new ComplexObject(imagesList.get(i),
                            imagesList.get(i + 1)));
                } else {
                    rowData.add(new ComplexObject(imagesList.get(i)));
                }
            }
        }
    }

    /**
     * One grid row of up to four images. item_1 is always set by setRowData; later slots are null
     * when the row is short, and the handle methods test those nulls.
     */
    private class ComplexObject {

        SimpleImageResouce item_1,
                item_2,
                item_3,
                item_4;

        ComplexObject(SimpleImageResouce item1) {

            item_1 = item1;
            item_2 = null;
            item_3 = null;
            item_4 = null;


        }

        ComplexObject(SimpleImageResouce item1, SimpleImageResouce item2) {

            item_1 = item1;
            item_2 = item2;
            item_3 = null;
            item_4 = null;

        }

        ComplexObject(SimpleImageResouce item1, SimpleImageResouce item2, SimpleImageResouce item3) {

            item_3 = item3;
            item_1 = item1;
            item_2 = item2;
            item_4 = null;


        }

        ComplexObject(SimpleImageResouce item1, SimpleImageResouce item2, SimpleImageResouce item3, SimpleImageResouce item4) {

            item_1 = item1;
            item_2 = item2;
            item_3 = item3;
            item_4 = item4;

        }
    }

    /**
     * Holds a built-in wallpaper's drawable id and display name.
     */
    private class SimpleImageResouce {
        /**
         * Display name shown under the image; built in getAllShownImagesPath.
         */
        String imageName;
        /**
         * Drawable resource id, passed to Glide for display and to ResourcePreviewActivity on
         * click.
         */
        int imageResID;

        SimpleImageResouce(int image, String name) {
            imageResID = image;
            imageName = name;

        }
    }

    /**
     * Caches the four slot views of one row layout, with the image and name views inside each
     * slot, so a recycled row can be rebound without new lookups.
     */
    private class WallsHolder {

        View item_1,
                item_2,
                item_3,
                item_4;
        TextView itemName_1,
                itemName_2,
                itemName_3,
                itemName_4;
        ImageView itemWall_1,
                itemWall_2,
                itemWall_3,
                itemWall_4;

        /**
         * Each image and name is looked up inside its own slot view rather than the whole row, so
         * the ids only need to be unique within a slot.
         */
        WallsHolder(View v) {

            item_1 = v.findViewById(R.id.item_1);
            itemWall_1 = (ImageView) item_1.findViewById(R.id.wall_1);
            itemName_1 = (TextView) item_1.findViewById(R.id.name_1);
            item_2 = v.findViewById(R.id.item_2);
            itemWall_2 = (ImageView) item_2.findViewById(R.id.wall_2);
            itemName_2 = (TextView) item_2.findViewById(R.id.name_2);
            item_3 = v.findViewById(R.id.item_3);
            itemWall_3 = (ImageView) item_3.findViewById(R.id.wall_3);
            itemName_3 = (TextView) item_3.findViewById(R.id.name_3);
            item_4 = v.findViewById(R.id.item_4);
            itemWall_4 = (ImageView) item_4.findViewById(R.id.wall_4);
            itemName_4 = (TextView) item_4.findViewById(R.id.name_4);

        }
    }

    /**
     * Makes all four slots visible first, because a recycled row may have had slots hidden by an
     * earlier bind or another column count. Slots with no image are then made INVISIBLE, not GONE.
     */
    private void handleFourColumn(WallsHolder holder, final ComplexObject data, int index) {

        holder.item_1.setVisibility(View.VISIBLE);
        holder.item_2.setVisibility(View.VISIBLE);
        holder.item_3.setVisibility(View.VISIBLE);
        holder.item_4.setVisibility(View.VISIBLE);
        holder.itemName_1.setText(data.item_1.imageName);

        // With a null placeholder no drawable is shown in the slot while Glide loads; centerCrop
        // fills the slot and trims the overflow.
        Glide.with(context).load(Integer.valueOf(data.item_1.imageResID)).placeholder((Drawable) null)
                .centerCrop().into(holder.itemWall_1);
        // The listener is replaced on every bind, so a recycled slot opens the image it now shows
        // and not the one it held before.
        holder.item_1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), ResourcePreviewActivity.class);
                i.putExtra(KEY_IMAGE_RESOURCE, data.item_1.imageResID);
                // Request code 0 is used by every click handler in this fragment.
                startActivityForResult(i, 0);

            }
        });

        if (data.item_2 != null) {
            holder.itemName_2.setText(data.item_2.imageName);

            Glide.with(context).load(Integer.valueOf(data.item_2.imageResID)).placeholder((Drawable) null)
                    .centerCrop().into(holder.itemWall_2);
            holder.item_2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), ResourcePreviewActivity.class);
                    i.putExtra(KEY_IMAGE_RESOURCE, data.item_2.imageResID);
                    startActivityForResult(i, 0);


                }
            });
        }
        if (data.item_3 != null) {
            holder.itemName_3.setText(data.item_3.imageName);

            Glide.with(context).load(Integer.valueOf(data.item_3.imageResID)).placeholder((Drawable) null)
                    .centerCrop().into(holder.itemWall_3);
            holder.item_3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), ResourcePreviewActivity.class);
                    i.putExtra(KEY_IMAGE_RESOURCE, data.item_3.imageResID);
                    startActivityForResult(i, 0);


                }
            });
        }
        if (data.item_4 != null) {
            holder.itemName_4.setText(data.item_4.imageName);

            Glide.with(context).load(Integer.valueOf(data.item_4.imageResID)).placeholder((Drawable) null)
                    .centerCrop().into(holder.itemWall_4);
            holder.item_4.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), ResourcePreviewActivity.class);
                    i.putExtra(KEY_IMAGE_RESOURCE, data.item_4.imageResID);
                    startActivityForResult(i, 0);


                }
            });
        }

        // INVISIBLE keeps the empty slot's space, so the images in a short last row stay the same
        // width and in line with the full rows above.
        if (data.item_2 == null) {

            holder.item_2.setVisibility(View.INVISIBLE);

        }
        if (data.item_3 == null) {
            holder.item_3.setVisibility(View.INVISIBLE);
        }
        if (data.item_4 == null) {
            holder.item_4.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same binding steps as handleFourColumn, but slot 4 is set GONE so three slots share the row
     * width.
     */
    private void handleThreeColumn(WallsHolder holder, final ComplexObject data, int index) {

        holder.item_1.setVisibility(View.VISIBLE);
        holder.item_2.setVisibility(View.VISIBLE);
        holder.item_3.setVisibility(View.VISIBLE);
        holder.item_4.setVisibility(View.GONE);


        holder.itemName_1.setText(data.item_1.imageName);

        Glide.with(context).load(Integer.valueOf(data.item_1.imageResID)).placeholder((Drawable) null)
                .centerCrop().into(holder.itemWall_1);
        holder.item_1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), ResourcePreviewActivity.class);
                i.putExtra(KEY_IMAGE_RESOURCE, data.item_1.imageResID);
                startActivityForResult(i, 0);

            }
        });

        if (data.item_2 != null) {
            holder.itemName_2.setText(data.item_2.imageName);

            Glide.with(context).load(Integer.valueOf(data.item_2.imageResID)).placeholder((Drawable) null)
                    .centerCrop().into(holder.itemWall_2);
            holder.item_2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), ResourcePreviewActivity.class);
                    i.putExtra(KEY_IMAGE_RESOURCE, data.item_2.imageResID);
                    startActivityForResult(i, 0);


                }
            });
        }
        if (data.item_3 != null) {
            holder.itemName_3.setText(data.item_3.imageName);

            Glide.with(context).load(Integer.valueOf(data.item_3.imageResID)).placeholder((Drawable) null)
                    .centerCrop().into(holder.itemWall_3);
            holder.item_3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), ResourcePreviewActivity.class);
                    i.putExtra(KEY_IMAGE_RESOURCE, data.item_3.imageResID);
                    startActivityForResult(i, 0);


                }
            });
        }

        if (data.item_2 == null) {

            holder.item_2.setVisibility(View.INVISIBLE);

        }
        // Only slots 2 and 3 can be missing here; slot 4 is already GONE.
        if (data.item_3 == null) {
            holder.item_3.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Binds at most two slots and sets slots 3 and 4 GONE. The click listener is set before the
     * image load, but neither step depends on the other.
     */
    private void handleTwoColumn(WallsHolder holder, final ComplexObject data, int index) {

        holder.item_1.setVisibility(View.VISIBLE);
        holder.item_2.setVisibility(View.VISIBLE);
        holder.item_3.setVisibility(View.GONE);
        holder.item_4.setVisibility(View.GONE);

        holder.itemName_1.setText(data.item_1.imageName);

        holder.item_1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), ResourcePreviewActivity.class);
                i.putExtra(KEY_IMAGE_RESOURCE, data.item_1.imageResID);
                startActivityForResult(i, 0);

            }
        });
        Glide.with(context).load(Integer.valueOf(data.item_1.imageResID)).placeholder((Drawable) null)
                .centerCrop().into(holder.itemWall_1);


        if (data.item_2 != null) {
            holder.itemName_2.setText(data.item_2.imageName);

            Glide.with(context).load(Integer.valueOf(data.item_2.imageResID)).placeholder((Drawable) null)
                    .centerCrop().into(holder.itemWall_2);
            holder.item_2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), ResourcePreviewActivity.class);
                    i.putExtra(KEY_IMAGE_RESOURCE, data.item_2.imageResID);
                    startActivityForResult(i, 0);
                }
            });
        }


        // An odd image count leaves the last row with only item_1. For example, 15 images at 2
        // columns would end with one image in a half-width slot.
        if (data.item_2 == null) {
            holder.item_2.setVisibility(View.INVISIBLE);
        }


    }

    /**
     * Single-image row: only slot 1 is shown, and it is never null because setRowData puts an
     * image in item_1 of every row.
     */
    private void handleOneColumn(WallsHolder holder, final ComplexObject data, int index) {

        holder.item_1.setVisibility(View.VISIBLE);
        holder.item_2.setVisibility(View.GONE);
        holder.item_3.setVisibility(View.GONE);
        holder.item_4.setVisibility(View.GONE);

        holder.itemName_1.setText(data.item_1.imageName);

        Glide.with(context).load(Integer.valueOf(data.item_1.imageResID)).placeholder((Drawable) null)
                .centerCrop().into(holder.itemWall_1);
        holder.item_1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), ResourcePreviewActivity.class);
                i.putExtra(KEY_IMAGE_RESOURCE, data.item_1.imageResID);
                startActivityForResult(i, 0);


            }
        });

    }

    /**
     * Needs onCreateView to have run, since adapter and gallery are created there. The column
     * count is re-read and the rows regrouped before the layout animation is restarted.
     */
    public void updateGridView() {
        adapter.setColumnQuantity(getNumColumns());
        gallery.startLayoutAnimation();
    }
}
