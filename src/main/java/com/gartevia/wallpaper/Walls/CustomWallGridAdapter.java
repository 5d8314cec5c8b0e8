/*
 * Groups a flat list of wallpaper entries, each a map of string fields, into rows of one to four
 * and binds each row into a list item with four slots. The constructor and the overridden
 * notifyDataSetChanged both chunk the list into rowData, which getCount and getView read, so
 * changes to the column count or the list must be followed by a notify for the rows to match.
 * getView picks a handler by column count. The handler shows the needed slots, fills in names, and
 * attaches a click that opens OnlineWallPreview with the entry's fields. It also starts a
 * LoadImageTask that hands the thumbnail URL to Glide on the UI thread.
 */
package com.gartevia.wallpaper.Walls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.gartevia.wallpaper.OnlineWallPreview;
import com.gartevia.wallpaper.Preferences;
import com.obralix.wallpaper.password.lockscreen.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Expects numColumns between 1 and 4: other positive values match no branch in either grouping
 * loop, so rowData stays empty and getCount is 0, while a zero step would keep both loops at the
 * same index.
 */
public class CustomWallGridAdapter extends BaseAdapter{

    // One grid row holding up to four wallpapers; unused columns stay null.
    private class ComplexObject{
        /**
         * Handlers test column_2 to column_4 for null to decide which slots to hide; column_1 is
         * always filled by both grouping loops, because a row only starts at an index inside the
         * list.
         */
        Map<String, String> column_1, column_2, column_3, column_4;

        /**
         * Leaves all four columns null.
         */
        ComplexObject() {
        }

        ComplexObject (Map<String, String> _column_1) {
            column_1 = _column_1;
            column_2 = null;
            column_3 = null;
            column_4 = null;
        }

        ComplexObject (Map<String, String> _column_1, Map<String, String> _column_2) {
            column_1 = _column_1;
            column_2 = _column_2;
            column_3 = null;
            column_4 = null;
        }

        ComplexObject (Map<String, String> _column_1, Map<String, String> _column_2, Map<String, String> _column_3) {
            column_1 = _column_1;
            column_2 = _column_2;
            column_3 = _column_3;
            column_4 = null;
        }

        ComplexObject (Map<String, String> _column_1, Map<String, String> _column_2, Map<String, String> _column_3, Map<String, String> _column_4) {
            column_1 = _column_1;
            column_2 = _column_2;
            column_3 = _column_3;
            column_4 = _column_4;
        }
    }

    /**
     * Row of the most recent getView call; handlers receive it as a parameter, and click listeners
     * capture that parameter, so a later call overwriting this field does not change what an
     * earlier row's click opens.
     */
    private ComplexObject myData;
    /**
     * The caller's list object itself, not a copy: rows are rebuilt from it on every notify, and
     * changeSortType clears it in place, which empties the caller's list too.
     */
    List<Map<String, String>> data;
    /**
     * Chunks of data, numColumns entries each with the last possibly shorter; getCount returns its
     * size and getView indexes it by position.
     */
    List<ComplexObject> rowData =  new ArrayList<ComplexObject>();
    NativeExpressAdView adView;
    private int adviewPosition=4;
    private Map<String, String> jsondata = new HashMap<>();
    private Activity context;
    private int numColumns;
    WeakReference<OnClickListener> item1Listener;
    Preferences preferences;

    /**
     * The column count given here fixes the first grouping; changing it later goes through
     * setColumnsQuantity so the rows are regrouped.
     */
    public CustomWallGridAdapter(Activity context, List<Map<String, String>> data, int numColumns) {
        this.context = context;
        this.numColumns = numColumns;
        this.data = data;

        // Steps through the flat list one row at a time, using null past the end. Example: 5
        // entries in 2 columns give i = 0, 2 and 4; at i = 4 index 5 is past the end, so the third
        // row is (entry 4, null), giving 3 rows.
        for (int i = 0 ; i < this.data.size(); i+=this.numColumns) {
            if (numColumns == 1) {
                rowData.add(new ComplexObject(this.data.get(i)));
            } else if (numColumns == 2) {
                rowData.add(new ComplexObject(this.data.get(i),
                        (i+1) < this.data.size() ? this.data.get(i+1) : null));
            } else if (numColumns == 3) {
                rowData.add(new ComplexObject(this.data.get(i),
                        (i+1) < this.data.size() ? this.data.get(i+1) : null,
                        (i+2) < this.data.size() ? this.data.get(i+2) : null));
            } else if (numColumns == 4) {
                rowData.add(new ComplexObject(this.data.get(i),
                        (i+1) < this.data.size() ? this.data.get(i+1) : null,
                        (i+2) < this.data.size() ? this.data.get(i+2) : null,
                        (i+3) < this.data.size() ? this.data.get(i+3) : null));
            }
        }
    }

    /**
     * The ad view stays GONE until the listener's onAdLoaded shows it, so a request that never
     * loads takes no space; adView keeps only the most recently bound ad view.
     */
    private void callAds(View view) {
        adView = (NativeExpressAdView) view.findViewById(R.id.nt_adView);
        adView.setVisibility(View.GONE);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    
    /**
     * Both lists are emptied before the notify; the overridden notifyDataSetChanged then rebuilds
     * rowData from the now empty data, so getCount stays 0 until entries are added to the caller's
     * list and the adapter is notified again.
     */
    public void changeSortType(){
        data.clear();
        rowData.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rowData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        // One Animation instance is loaded per bind and shared by every slot started in this row.
        final Animation animationZoom= AnimationUtils.loadAnimation(context, R.anim.fade_in);
        final WallsHolder holder;
        myData = rowData.get(position);

        // Width comes from the default display, not from the parent view, so slots are sized from
        // the full screen width.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int realWidth = size.x;

        // Screen width split evenly with integer division, e.g. 1080 px over 4 columns gives 270
        // per slot, while 1000 px over 3 gives 333 and drops the remainder.
        int columnWidth = realWidth/numColumns;

        // Recycled row views carry their WallsHolder in the tag, so slot lookups run once per
        // inflated view; the same layout supplies four slots for every column count.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing the parent with attachToRoot false applies the layout's root parameters
            // while leaving attachment to the list.
            view = inflater.inflate(R.layout.wallpaper_item_3_column, parent, false);
            holder = new WallsHolder(view);
            view.setTag(holder);
        } else {
            holder = (WallsHolder) view.getTag();
        }

        // Each branch matches the grouping that built rowData, since both read the same
        // numColumns.
        if (numColumns == 1) {
            handleOneColumn(holder, myData, position, columnWidth, animationZoom);
        } else if (numColumns == 2) {
            handleTwoColums(holder, myData, position, columnWidth, animationZoom);
        } else if (numColumns == 3) {
            handleThreeColums(holder, myData, position, columnWidth, animationZoom);
        } else if (numColumns == 4) {
            handleFourColums(holder, myData, position, columnWidth, animationZoom);
        }

        return view;
    }

    /**
     * Binds a row for four columns. All slots are first made visible because a recycled view may
     * carry slots hidden for an earlier short row; slots whose column is null are hidden again at
     * the end. Example: 6 entries give a last row (entry 4, entry 5, null, null), so slots 3 and 4
     * end INVISIBLE.
     */
    private void handleFourColums(WallsHolder holder, final ComplexObject data, int position, int columnWidth, Animation animationZoom) {
        holder.item_1.setVisibility(View.VISIBLE);
        holder.item_2.setVisibility(View.VISIBLE);
        holder.item_3.setVisibility(View.VISIBLE);
        holder.item_4.setVisibility(View.VISIBLE);

        // The first slot is bound with no null check, since every row has its first entry.
        holder.itemName_1.setText(data.column_1.get(AbsWalls.NAME));

        String itemUrl1 = data.column_1.get(AbsWalls.WALL_THUMBNAIL_URL);

        holder.itemWall_1.startAnimation(animationZoom);
        // The listener reads from the final data parameter, not the shared myData field, so a
        // click opens the entry bound here; seven fields are copied as string extras for
        // OnlineWallPreview.
        holder.item_1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, OnlineWallPreview.class);
                i.putExtra(AbsWalls.WALL_URL, data.column_1.get(AbsWalls.WALL_URL));
                i.putExtra(AbsWalls.WALL_THUMBNAIL_URL, data.column_1.get(AbsWalls.WALL_THUMBNAIL_URL));
                i.putExtra(AbsWalls.WALL_CATEGORY, data.column_1.get(AbsWalls.WALL_CATEGORY));
                i.putExtra(AbsWalls.WALL_SUB_CATEGORY, data.column_1.get(AbsWalls.WALL_SUB_CATEGORY));
                i.putExtra(AbsWalls.WALL_SIZE_HEIGHT, data.column_1.get(AbsWalls.WALL_SIZE_HEIGHT));
                i.putExtra(AbsWalls.WALL_SIZE_WIDTH, data.column_1.get(AbsWalls.WALL_SIZE_WIDTH));
                i.putExtra(AbsWalls.WALL_FILE_SIZE, data.column_1.get(AbsWalls.WALL_FILE_SIZE));
                context.startActivity(i);
            }
        });

        // The image arrives asynchronously through Glide, after this method has already returned.
        LoadImageTask loadImageTask = new LoadImageTask(itemUrl1, columnWidth, holder.itemWall_1);
        loadImageTask.execute();

        // Name, listener and image of slot 2 change only when the column exists; a null column
        // leaves the recycled slot's old name and listener in place, which is why the slot is
        // hidden below.
        if (data.column_2 != null) {
            holder.itemName_2.setText(data.column_2.get(AbsWalls.NAME));

            String itemUrl2 = data.column_2.get(AbsWalls.WALL_THUMBNAIL_URL);

            holder.itemWall_2.startAnimation(animationZoom);
            holder.item_2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, OnlineWallPreview.class);
                    i.putExtra(AbsWalls.WALL_URL, data.column_2.get(AbsWalls.WALL_URL));
                    i.putExtra(AbsWalls.WALL_THUMBNAIL_URL, data.column_2.get(AbsWalls.WALL_THUMBNAIL_URL));
                    i.putExtra(AbsWalls.WALL_CATEGORY, data.column_2.get(AbsWalls.WALL_CATEGORY));
                    i.putExtra(AbsWalls.WALL_SUB_CATEGORY, data.column_2.get(AbsWalls.WALL_SUB_CATEGORY));
                    i.putExtra(AbsWalls.WALL_SIZE_HEIGHT, data.column_2.get(AbsWalls.WALL_SIZE_HEIGHT));
                    i.putExtra(AbsWalls.WALL_SIZE_WIDTH, data.column_2.get(AbsWalls.WALL_SIZE_WIDTH));
                    i.putExtra(AbsWalls.WALL_FILE_SIZE, data.column_2.get(AbsWalls.WALL_FILE_SIZE));
                    context.startActivity(i);
                }
            });

            LoadImageTask loadImageTask2 = new LoadImageTask(itemUrl2, columnWidth, holder.itemWall_2);
            loadImageTask2.execute();
        }

        if (data.column_3 != null) {
            holder.itemName_3.setText(data.column_3.get(AbsWalls.NAME));

            String itemUrl3 = data.column_3.get(AbsWalls.WALL_THUMBNAIL_URL);

            holder.itemWall_3.startAnimation(animationZoom);
            holder.item_3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, OnlineWallPreview.class);
                    i.putExtra(AbsWalls.WALL_URL, data.column_3.get(AbsWalls.WALL_URL));
                    i.putExtra(AbsWalls.WALL_THUMBNAIL_URL, data.column_3.get(AbsWalls.WALL_THUMBNAIL_URL));
                    i.putExtra(AbsWalls.WALL_CATEGORY, data.column_3.get(AbsWalls.WALL_CATEGORY));
                    i.putExtra(AbsWalls.WALL_SUB_CATEGORY, data.column_3.get(AbsWalls.WALL_SUB_CATEGORY));
                    i.putExtra(AbsWalls.WALL_SIZE_HEIGHT, data.column_3.get(AbsWalls.WALL_SIZE_HEIGHT));
                    i.putExtra(AbsWalls.WALL_SIZE_WIDTH, data.column_3.get(AbsWalls.WALL_SIZE_WIDTH));
                    i.putExtra(AbsWalls.WALL_FILE_SIZE, data.column_3.get(AbsWalls.WALL_FILE_SIZE));
                    context.startActivity(i);
                }
            });

            LoadImageTask loadImageTask3 = new LoadImageTask(itemUrl3, columnWidth, holder.itemWall_3);
            loadImageTask3.execute();
        }

        if (data.column_4 != null) {
            holder.itemName_4.setText(data.column_4.get(AbsWalls.NAME));

            String itemUrl4 = data.column_4.get(AbsWalls.WALL_THUMBNAIL_URL);

            holder.itemWall_4.startAnimation(animationZoom);
            holder.item_4.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, OnlineWallPreview.class);
                    i.putExtra(AbsWalls.WALL_URL, data.column_4.get(AbsWalls.WALL_URL));
                    i.putExtra(AbsWalls.WALL_THUMBNAIL_URL, data.column_4.get(AbsWalls.WALL_THUMBNAIL_URL));
                    i.putExtra(AbsWalls.WALL_CATEGORY, data.column_4.get(AbsWalls.WALL_CATEGORY));
                    i.putExtra(AbsWalls.WALL_SUB_CATEGORY, data.column_4.get(AbsWalls.WALL_SUB_CATEGORY));
                    i.putExtra(AbsWalls.WALL_SIZE_HEIGHT, data.column_4.get(AbsWalls.WALL_SIZE_HEIGHT));
                    i.putExtra(AbsWalls.WALL_SIZE_WIDTH, data.column_4.get(AbsWalls.WALL_SIZE_WIDTH));
                    i.putExtra(AbsWalls.WALL_FILE_SIZE, data.column_4.get(AbsWalls.WALL_FILE_SIZE));
                    context.startActivity(i);
                }
            });

            LoadImageTask loadImageTask4 = new LoadImageTask(itemUrl4, columnWidth, holder.itemWall_4);
            loadImageTask4.execute();
        }

        // INVISIBLE keeps the slot's layout space, unlike the GONE used for slots beyond the
        // column count.
        if (data.column_2 == null) {
            holder.item_2.setVisibility(View.INVISIBLE);
        }

        if (data.column_3 == null) {
            holder.item_3.setVisibility(View.INVISIBLE);
        }

        if (data.column_4 == null) {
            holder.item_4.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Binds up to three entries; slot 4 is GONE so it takes no space, while slots 2 and 3 follow
     * the show-then-hide pattern for null columns. Example: 7 entries give a last row (entry 6,
     * null, null).
     */
    private void handleThreeColums(WallsHolder holder, final ComplexObject data, int position, int columnWidth, Animation animationZoom) {
        holder.item_1.setVisibility(View.VISIBLE);
        holder.item_2.setVisibility(View.VISIBLE);
        holder.item_3.setVisibility(View.VISIBLE);
        holder.item_4.setVisibility(View.GONE);

        holder.itemName_1.setText(data.column_1.get(AbsWalls.NAME));

        String itemUrl1 = data.column_1.get(AbsWalls.WALL_THUMBNAIL_URL);

        holder.itemWall_1.startAnimation(animationZoom);

        LoadImageTask loadImageTask = new LoadImageTask(itemUrl1, columnWidth, holder.itemWall_1);
        loadImageTask.execute();

        // Same extras as every other slot, read from the captured row so the click stays tied to
        // this bind.
        holder.item_1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, OnlineWallPreview.class);

                i.putExtra(AbsWalls.WALL_URL, data.column_1.get(AbsWalls.WALL_URL));
                i.putExtra(AbsWalls.WALL_THUMBNAIL_URL, data.column_1.get(AbsWalls.WALL_THUMBNAIL_URL));
                i.putExtra(AbsWalls.WALL_CATEGORY, data.column_1.get(AbsWalls.WALL_CATEGORY));
                i.putExtra(AbsWalls.WALL_SUB_CATEGORY, data.column_1.get(AbsWalls.WALL_SUB_CATEGORY));
                i.putExtra(AbsWalls.WALL_SIZE_HEIGHT, data.column_1.get(AbsWalls.WALL_SIZE_HEIGHT));
                i.putExtra(AbsWalls.WALL_SIZE_WIDTH, data.column_1.get(AbsWalls.WALL_SIZE_WIDTH));
                i.putExtra(AbsWalls.WALL_FILE_SIZE, data.column_1.get(AbsWalls.WALL_FILE_SIZE));

                context.startActivity(i);
            }
        });

        if (data.column_2 != null) {
            holder.itemName_2.setText(data.column_2.get(AbsWalls.NAME));

            String itemUrl2 = data.column_2.get(AbsWalls.WALL_THUMBNAIL_URL);

            holder.itemWall_2.startAnimation(animationZoom);

            holder.item_2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, OnlineWallPreview.class);

                    i.putExtra(AbsWalls.WALL_URL, data.column_2.get(AbsWalls.WALL_URL));
                    i.putExtra(AbsWalls.WALL_THUMBNAIL_URL, data.column_2.get(AbsWalls.WALL_THUMBNAIL_URL));
                    i.putExtra(AbsWalls.WALL_CATEGORY, data.column_2.get(AbsWalls.WALL_CATEGORY));
                    i.putExtra(AbsWalls.WALL_SUB_CATEGORY, data.column_2.get(AbsWalls.WALL_SUB_CATEGORY));
                    i.putExtra(AbsWalls.WALL_SIZE_HEIGHT, data.column_2.get(AbsWalls.WALL_SIZE_HEIGHT));
                    i.putExtra(AbsWalls.WALL_SIZE_WIDTH, data.column_2.get(AbsWalls.WALL_SIZE_WIDTH));
                    i.putExtra(AbsWalls.WALL_FILE_SIZE, data.column_2.get(AbsWalls.WALL_FILE_SIZE));

                    context.startActivity(i);
                }
            });

            LoadImageTask loadImageTask2 = new LoadImageTask(itemUrl2, columnWidth, holder.itemWall_2);
            loadImageTask2.execute();
        }

        if (data.column_3 != null) {
            holder.itemName_3.setText(data.column_3.get(AbsWalls.NAME));

            String itemUrl3 = data.column_3.get(AbsWalls.WALL_THUMBNAIL_URL);

            holder.itemWall_3.startAnimation(animationZoom);

            holder.item_3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, OnlineWallPreview.class);

                    i.putExtra(AbsWalls.WALL_URL, data.column_3.get(AbsWalls.WALL_URL));
                    i.putExtra(AbsWalls.WALL_THUMBNAIL_URL, data.column_3.get(AbsWalls.WALL_THUMBNAIL_URL));
                    i.putExtra(AbsWalls.WALL_CATEGORY, data.column_3.get(AbsWalls.WALL_CATEGORY));
                    i.putExtra(AbsWalls.WALL_SUB_CATEGORY, data.column_3.get(AbsWalls.WALL_SUB_CATEGORY));
                    i.putExtra(AbsWalls.WALL_SIZE_HEIGHT, data.column_3.get(AbsWalls.WALL_SIZE_HEIGHT));
                    i.putExtra(AbsWalls.WALL_SIZE_WIDTH, data.column_3.get(AbsWalls.WALL_SIZE_WIDTH));
                    i.putExtra(AbsWalls.WALL_FILE_SIZE, data.column_3.get(AbsWalls.WALL_FILE_SIZE));

                    context.startActivity(i);
                }
            });

            LoadImageTask loadImageTask3 = new LoadImageTask(itemUrl3, columnWidth, holder.itemWall_3);
            loadImageTask3.execute();
        }

        // Hiding runs after binding, so a slot shown at the top of this method is hidden again
        // when its column is absent.
        if (data.column_2 == null) {
            holder.item_2.setVisibility(View.INVISIBLE);
        }

        if (data.column_3 == null) {
            holder.item_3.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Binds up to two entries and removes slots 3 and 4 with GONE; with an odd entry count the
     * last row has a null column_2 and slot 2 ends INVISIBLE.
     */
    private void handleTwoColums(WallsHolder holder, final ComplexObject data, int position, int columnWidth, Animation animationZoom) {
        holder.item_1.setVisibility(View.VISIBLE);
        holder.item_2.setVisibility(View.VISIBLE);
        holder.item_3.setVisibility(View.GONE);
        holder.item_4.setVisibility(View.GONE);

        holder.itemName_1.setText(data.column_1.get(AbsWalls.NAME));

        String itemUrl1 = data.column_1.get(AbsWalls.WALL_THUMBNAIL_URL);

        holder.itemWall_1.startAnimation(animationZoom);

        LoadImageTask loadImageTask = new LoadImageTask(itemUrl1, columnWidth, holder.itemWall_1);
        loadImageTask.execute();

        holder.item_1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, OnlineWallPreview.class);

                i.putExtra(AbsWalls.WALL_URL, data.column_1.get(AbsWalls.WALL_URL));
                i.putExtra(AbsWalls.WALL_THUMBNAIL_URL, data.column_1.get(AbsWalls.WALL_THUMBNAIL_URL));
                i.putExtra(AbsWalls.WALL_CATEGORY, data.column_1.get(AbsWalls.WALL_CATEGORY));
                i.putExtra(AbsWalls.WALL_SUB_CATEGORY, data.column_1.get(AbsWalls.WALL_SUB_CATEGORY));
                i.putExtra(AbsWalls.WALL_SIZE_HEIGHT, data.column_1.get(AbsWalls.WALL_SIZE_HEIGHT));
                i.putExtra(AbsWalls.WALL_SIZE_WIDTH, data.column_1.get(AbsWalls.WALL_SIZE_WIDTH));
                i.putExtra(AbsWalls.WALL_FILE_SIZE, data.column_1.get(AbsWalls.WALL_FILE_SIZE));

                context.startActivity(i);
            }
        });

        if (data.column_2 != null) {
            holder.itemName_2.setText(data.column_2.get(AbsWalls.NAME));

            String itemUrl2 = data.column_2.get(AbsWalls.WALL_THUMBNAIL_URL);

            holder.itemWall_2.startAnimation(animationZoom);

            holder.item_2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, OnlineWallPreview.class);

                    i.putExtra(AbsWalls.WALL_URL, data.column_2.get(AbsWalls.WALL_URL));
                    i.putExtra(AbsWalls.WALL_THUMBNAIL_URL, data.column_2.get(AbsWalls.WALL_THUMBNAIL_URL));
                    i.putExtra(AbsWalls.WALL_CATEGORY, data.column_2.get(AbsWalls.WALL_CATEGORY));
                    i.putExtra(AbsWalls.WALL_SUB_CATEGORY, data.column_2.get(AbsWalls.WALL_SUB_CATEGORY));
                    i.putExtra(AbsWalls.WALL_SIZE_HEIGHT, data.column_2.get(AbsWalls.WALL_SIZE_HEIGHT));
                    i.putExtra(AbsWalls.WALL_SIZE_WIDTH, data.column_2.get(AbsWalls.WALL_SIZE_WIDTH));
                    i.putExtra(AbsWalls.WALL_FILE_SIZE, data.column_2.get(AbsWalls.WALL_FILE_SIZE));

                    context.startActivity(i);
                }
            });

            LoadImageTask loadImageTask2 = new LoadImageTask(itemUrl2, columnWidth, holder.itemWall_2);
            loadImageTask2.execute();
        }

        if (data.column_2 == null) {
            holder.item_2.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Binds a single entry per row; no null check is needed because column_1 comes from an index
     * inside the list, and slots 2 to 4 are GONE.
     */
    private void handleOneColumn(final WallsHolder holder, final ComplexObject data, int position, int columnWidth, Animation animationZoom) {
        holder.item_1.setVisibility(View.VISIBLE);
        holder.item_2.setVisibility(View.GONE);
        holder.item_3.setVisibility(View.GONE);
        holder.item_4.setVisibility(View.GONE);

        holder.itemName_1.setText(data.column_1.get(AbsWalls.NAME));

        String itemUrl1 = data.column_1.get(AbsWalls.WALL_THUMBNAIL_URL);

        holder.itemWall_1.startAnimation(animationZoom);
        holder.item_1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, OnlineWallPreview.class);

                i.putExtra(AbsWalls.WALL_URL, data.column_1.get(AbsWalls.WALL_URL));
                i.putExtra(AbsWalls.WALL_THUMBNAIL_URL, data.column_1.get(AbsWalls.WALL_THUMBNAIL_URL));
                i.putExtra(AbsWalls.WALL_CATEGORY, data.column_1.get(AbsWalls.WALL_CATEGORY));
                i.putExtra(AbsWalls.WALL_SUB_CATEGORY, data.column_1.get(AbsWalls.WALL_SUB_CATEGORY));
                i.putExtra(AbsWalls.WALL_SIZE_HEIGHT, data.column_1.get(AbsWalls.WALL_SIZE_HEIGHT));
                i.putExtra(AbsWalls.WALL_SIZE_WIDTH, data.column_1.get(AbsWalls.WALL_SIZE_WIDTH));
                i.putExtra(AbsWalls.WALL_FILE_SIZE, data.column_1.get(AbsWalls.WALL_FILE_SIZE));

                context.startActivity(i);
            }
        });

        LoadImageTask loadImageTask = new LoadImageTask(itemUrl1, columnWidth, holder.itemWall_1);
        loadImageTask.execute();

    }


    public int getColumnsQuantity() {
        return this.numColumns;
    }

    /**
     * Only the count is stored here; the regrouping happens in the notify, e.g. switching 7
     * entries from 3 columns (3 rows) to 2 columns gives rows at 0, 2, 4 and 6, so 4 rows.
     */
    public void setColumnsQuantity(int numberColumns) {
        this.numColumns = numberColumns;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {

        // rowData is rebuilt with the current numColumns before the base notification, so
        // observers read the new row count; setColumnsQuantity relies on this rebuild to regroup
        // the flat list.
        rowData.clear();

        // The tail row is built with the shorter ComplexObject constructors, which leave the
        // missing columns null, so this loop yields the same rows as the constructor's. Example: 7
        // entries in 3 columns: i = 0 and 3 fill full rows, and at i = 6 neither index 8 nor 7 is
        // inside the list, so the last row holds entry 6 alone.
        for (int i = 0 ; i < this.data.size(); i+=this.numColumns) {
            if (numColumns == 1) {
                rowData.add(new ComplexObject(this.data.get(i)));
            } else if (numColumns == 2) {
                if ((i+1) < this.data.size()) {
                    rowData.add(new ComplexObject(this.data.get(i), this.data.get(i + 1)));
                } else {
                    rowData.add(new ComplexObject(this.data.get(i)));
                }
            } else if (numColumns == 3) {
                if ((i+2) < this.data.size()) {
                    rowData.add(new ComplexObject(this.data.get(i), this.data.get(i + 1), this.data.get(i + 2)));
                } else if ((i+1) < this.data.size()) {
                    rowData.add(new ComplexObject(this.data.get(i), this.data.get(i + 1)));
                } else {
                    rowData.add(new ComplexObject(this.data.get(i)));
                }
            } else if (numColumns == 4) {
                if ((i+3) < this.data.size()) {
                    rowData.add(new ComplexObject(this.data.get(i), this.data.get(i + 1), this.data.get(i + 2), this.data.get(i + 3)));
                } else if ((i+2) < this.data.size()) {
                    rowData.add(new ComplexObject(this.data.get(i), this.data.get(i + 1), this.data.get(i + 2)));
                } else if ((i+1) < this.data.size()) {
                    rowData.add(new ComplexObject(this.data.get(i), this.data.get(i + 1)));
                } else {
                    rowData.add(new ComplexObject(this.data.get(i)));
                }
            }
        }

        super.notifyDataSetChanged();
    }

    /**
     * Carries a thumbnail URL and target ImageView to Glide. doInBackground only posts a Runnable
     * to the activity's UI thread, where Glide requires into to be called, and returns at once;
     * Glide then fetches and decodes off the main thread.
     */
    class LoadImageTask extends AsyncTask<Void, Void, Void> {

        String url;
        int width;
        ImageView view;

        LoadImageTask(String url, int width, ImageView view) {
            this.url = url;
            this.width = width;
            this.view = view;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // doInBackground runs on a worker thread, so the Glide call is posted to the activity
            // rather than made here.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The Drawable cast selects that overload of placeholder for the null
                        // argument; centerCrop scales the thumbnail to fill the ImageView and
                        // crops what overflows.
                        Glide.with(context).load(url)
                                .placeholder((Drawable) null)
                                .centerCrop()
                                .into(view);
                    } catch (Exception ex) {
                        // Exceptions thrown while setting up the request are printed and dropped
                        // so they do not propagate out of the posted Runnable on the UI thread.
                        ex.printStackTrace();
                    }
                }
            });

            return null;
        }
    }

    /**
     * Caches the four slot roots and their image and name views for one inflated row; the wall_N
     * and name_N ids are searched inside each slot root, so each slot is expected to contain its
     * own pair.
     */
    class WallsHolder {
        View item_1, item_2, item_3, item_4;
        TextView itemName_1, itemName_2, itemName_3, itemName_4;
        ImageView itemWall_1, itemWall_2, itemWall_3, itemWall_4;

        WallsHolder(View itemView) {
            item_1 = itemView.findViewById(R.id.item_1);
            itemWall_1 = (ImageView) item_1.findViewById(R.id.wall_1);
            itemName_1 = (TextView) item_1.findViewById(R.id.name_1);

            item_2 = itemView.findViewById(R.id.item_2);
            itemWall_2 = (ImageView) item_2.findViewById(R.id.wall_2);
            itemName_2 = (TextView) item_2.findViewById(R.id.name_2);

            item_3 = itemView.findViewById(R.id.item_3);
            itemWall_3 = (ImageView) item_3.findViewById(R.id.wall_3);
            itemName_3 = (TextView) item_3.findViewById(R.id.name_3);

            item_4 = itemView.findViewById(R.id.item_4);
            itemWall_4 = (ImageView) item_4.findViewById(R.id.wall_4);
            itemName_4 = (TextView) item_4.findViewById(R.id.name_4);
        }
    }
}
