/*
 * Lists the device's external-storage images newest first, groups them into rows of one to four,
 * and shows each row as one GridView cell. numColumns comes from Preferences and is shared by
 * setRowData, getView and the handle methods, so rowData must be rebuilt whenever it changes;
 * updateGridView and ImageAdapter.setColumnQuantity do that in this order. Each row is bound by
 * one of four handle methods, which fill WallsHolder slots through Glide and start
 * CropImageActivity with the tapped image's file path. An optional native ad view stays hidden
 * until an ad loads and, once callAds has set it, follows the fragment's pause, resume and destroy
 * calls.
 */
package com.gartevia.wallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Display;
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
import com.google.android.gms.ads.NativeExpressAdView;
import com.isseiaoki.crop.CropImageActivity;
import com.obralix.wallpaper.password.lockscreen.R;

import java.util.ArrayList;

public class FromGalleryFragment extends Fragment {

	/**
	 * Intent extra key under which a tapped image's absolute path is passed to CropImageActivity.
	 */
	public static String KEY_IMAGE_PATH = "key_image_path";
	private GridView gallery;
	/**
	 * Every image from the MediaStore query, newest first; setRowData slices this list into rows,
	 * so it must be filled before rows are built.
	 */
	private ArrayList<SimpleGalleryObject> imagesList = new ArrayList<SimpleGalleryObject>();
	/**
	 * Row bound by the latest getView call and overwritten on every call; the click listeners
	 * capture the handle methods' data parameter instead, which ties each listener to its own row.
	 */
	private ComplexObject myData;
	/**
	 * Rows of up to numColumns images each; its size, not imagesList's, is the adapter's count.
	 */
	private ArrayList<ComplexObject> rowData = new ArrayList<>();
	ImageAdapter adapter;
	private Context context;
	/**
	 * Images per row; only 1 to 4 are handled by setRowData and getView. Set in onCreateView and
	 * again through setColumnQuantity.
	 */
	private int numColumns;

	private ViewGroup root;

	NativeExpressAdView adView;

	/**
	 * Keeps the ad view GONE until onAdLoaded fires, so a pending or failed request takes no room
	 * in the layout.
	 */
	private void callAds(View root) {
		adView = (NativeExpressAdView) root.findViewById(R.id.nt_adView);
		adView.setVisibility(View.GONE);
		adView.setAdListener(new com.google.android.gms.ads.AdListener() {
			@Override
			public void onAdLoaded() {
				adView.setVisibility(View.VISIBLE);

				super.onAdLoaded();
			}
		});

		com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
				.addTestDevice("4EE7EA01C5A24AC64B688BFCA1820D0F")
				.build();
		adView.loadAd(adRequest);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		/** Inflating the layout for this fragment */
		context = getActivity();
		root = (ViewGroup) inflater.inflate(R.layout.list_gallery, null);

		gallery = (GridView) root.findViewById(R.id.galleryGridView);

		// Read before the adapter is built, because the ImageAdapter constructor calls setRowData,
		// which slices by this value.
		numColumns = new Preferences(context).gridCount();

		// each grid row holds numColumns images itself
		gallery.setNumColumns(1);
		adapter = new ImageAdapter(getActivity());
		gallery.setAdapter(adapter);

		return root;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// adView is set only by callAds, so it may still be null here; the same check guards
		// onPause and onResume.
		if (adView != null) adView.destroy();
	}

	@Override
	public void onPause() {
		if (adView != null) adView.pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		if (adView != null) adView.resume();
		super.onResume();
	}

	private int adviewPosition = 5;

	/**
	 * One grid row: item_1 is set for every row setRowData builds, and later slots are null when
	 * the image list ran out before the row was full.
	 */
	private class ComplexObject {
		SimpleGalleryObject item_1;
		SimpleGalleryObject item_2;
		SimpleGalleryObject item_3;
		SimpleGalleryObject item_4;

		ComplexObject(SimpleGalleryObject item1) {
			this.item_1 = item1;
			this.item_2 = null;
			this.item_3 = null;
			this.item_4 = null;
		}

		ComplexObject(SimpleGalleryObject item1, SimpleGalleryObject item2) {
			this.item_1 = item1;
			this.item_2 = item2;
			this.item_3 = null;
			this.item_4 = null;
		}

		ComplexObject(SimpleGalleryObject item1, SimpleGalleryObject item2, SimpleGalleryObject item3) {
			this.item_1 = item1;
			this.item_2 = item2;
			this.item_3 = item3;
			this.item_4 = null;
		}

		ComplexObject(SimpleGalleryObject item1, SimpleGalleryObject item2, SimpleGalleryObject item3, SimpleGalleryObject item4) {
			this.item_1 = item1;
			this.item_2 = item2;
			this.item_3 = item3;
			this.item_4 = item4;
		}
	}

	/**
	 * Serves rowData to the GridView; each position is a whole row, and the per-row layout is
	 * chosen in getView from numColumns.
	 */
	private class ImageAdapter extends BaseAdapter {

		private WallsHolder holder;
		private Activity context;


		/**
		 * If the query throws, the exception is only printed. imagesList then keeps its previous
		 * value (empty on first use) and rowData stays empty.
		 */
		public ImageAdapter(Activity context) {
			try {
				this.context = context;
				imagesList = getAllShownImagesPath(this.context);

				setRowData();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Queries external images for file path and display name, ordered by DATE_TAKEN
		 * descending, and copies each cursor row into a new list. A null cursor throws at the
		 * column lookup, and the constructor's catch then applies.
		 */
		private ArrayList<SimpleGalleryObject> getAllShownImagesPath(Activity activity) {
			ArrayList<SimpleGalleryObject> listOfAllImages = new ArrayList<SimpleGalleryObject>();
			Uri uri;
			Cursor cursor;
			int column_index_data;
			uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.Images.Media.DISPLAY_NAME};

			cursor = activity.getContentResolver().query(uri, projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
			column_index_data = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
			int column_index_name = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
			while (cursor.moveToNext()) {
				SimpleGalleryObject image = new SimpleGalleryObject();
				// getString yields null for a null column value, so either field of an image can
				// be null.
				image.absolutePath = cursor.getString(column_index_data);
				image.imageName = cursor.getString(column_index_name);
				listOfAllImages.add(image);
			}
			cursor.close();
			return listOfAllImages;
		}

		@Override
		public int getCount() {
			int count = 0;
			try {
				count = rowData.size();
			} catch (Exception e) {
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return rowData.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// The row is also passed on explicitly, so each handle method binds exactly this
			// position.
			myData = rowData.get(position);
			holder = null;

			Animation fade_in = AnimationUtils.loadAnimation(context, R.anim.fade_in);

			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();

			Point size = new Point();
			display.getSize(size);
			// A new view stores its WallsHolder as the tag; a recycled view reuses it, so the
			// handle methods must reset every slot's visibility, which they do first.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.wallpaper_item_3_column, parent, false);
				holder = new WallsHolder(convertView);
				convertView.setTag(holder);
			} else
				holder = (WallsHolder) convertView.getTag();

			// A count outside 1 to 4 binds nothing, and a recycled view then keeps its previous
			// row.
			if (numColumns == 1)
				handleOneColumn(holder, myData, position);
			else if (numColumns == 2)
				handleTwoColumn(holder, myData, position);
			else if (numColumns == 3)
				handleThreeColumn(holder, myData, position);
			else if (numColumns == 4)
				handleFourColumn(holder, myData, position);

			return convertView;
		}

		@Override
		public void notifyDataSetChanged() {
			// The rows are rebuilt before the base notification, from the current imagesList and
			// numColumns, so the grid reads the new row count.
			rowData.clear();
			setRowData();
			super.notifyDataSetChanged();
		}

		/**
		 * Updates the shared column count before the rebuild in notifyDataSetChanged, which slices
		 * imagesList by it.
		 */
		void setColumnQuantity(int num) {
			numColumns = num;
			notifyDataSetChanged();
		}
	}

	/**
	 * Caches the four image slots of one row layout; the inflated layout must contain item_1 to
	 * item_4, each with its wall and name child, or the lookups in the constructor fail.
	 */
	class WallsHolder {
		View item_1;
		ImageView itemWall_1;
		TextView itemName_1;

		View item_2;
		ImageView itemWall_2;
		TextView itemName_2;

		View item_3;
		ImageView itemWall_3;
		TextView itemName_3;

		View item_4;
		ImageView itemWall_4;
		TextView itemName_4;

		WallsHolder(View root) {
			item_1 = root.findViewById(R.id.item_1);
			itemWall_1 = (ImageView) item_1.findViewById(R.id.wall_1);
			itemName_1 = (TextView) item_1.findViewById(R.id.name_1);

			item_2 = root.findViewById(R.id.item_2);
			itemWall_2 = (ImageView) item_2.findViewById(R.id.wall_2);
			itemName_2 = (TextView) item_2.findViewById(R.id.name_2);

			item_3 = root.findViewById(R.id.item_3);
			itemWall_3 = (ImageView) item_3.findViewById(R.id.wall_3);
			itemName_3 = (TextView) item_3.findViewById(R.id.name_3);

			item_4 = root.findViewById(R.id.item_4);
			itemWall_4 = (ImageView) item_4.findViewById(R.id.wall_4);
			itemName_4 = (TextView) item_4.findViewById(R.id.name_4);
		}
	}

	/**
	 * Reads the preference anew on each call, so updateGridView picks up a changed grid count.
	 */
	private int getNumColumns() {
		return new Preferences(context).gridCount();
	}

	/**
	 * Appends and never clears, so callers clear rowData first, as notifyDataSetChanged does. The
	 * index steps by numColumns and the last row takes whatever remains: with 7 images and 3
	 * columns, i = 0 and 3 give full rows, and at i = 6 neither 8 nor 7 is below 7, so the last
	 * row holds image 6 alone, 3 rows in all.
	 */
	public void setRowData() {
		for (int i = 0; i < imagesList.size(); i = i + numColumns) {
			if (numColumns == 1)
				rowData.add(new ComplexObject(imagesList.get(i)));
			else if (numColumns == 2) {
				if (i + 1 < imagesList.size())
					rowData.add(new ComplexObject(imagesList.get(i), imagesList.get(i + 1)));
				else
					rowData.add(new ComplexObject(imagesList.get(i)));
			} else if (numColumns == 3) {
				if (i + 2 < imagesList.size())
					rowData.add(new ComplexObject(imagesList.get(i), imagesList.get(i + 1), imagesList.get(i + 2)));
				else if (i + 1 < imagesList.size())
					rowData.add(new ComplexObject(imagesList.get(i), imagesList.get(i + 1)));

				else
					rowData.add(new ComplexObject(imagesList.get(i)));
			} else if (numColumns == 4) {
				if (i + 3 < imagesList.size())
					rowData.add(new ComplexObject(imagesList.get(i), imagesList.get(i + 1), imagesList.get(i + 2), imagesList.get(i + 3)));

				else if (i + 2 < imagesList.size())
					rowData.add(new ComplexObject(imagesList.get(i), imagesList.get(i + 1), imagesList.get(i + 2)));

				else if (i + 1 < imagesList.size())
					rowData.add(new ComplexObject(imagesList.get(i), imagesList.get(i + 1)));

				else
					rowData.add(new ComplexObject(imagesList.get(i)));


			}
		}
	}


	/**
	 * Hides slots 2 to 4 with GONE so they take no space in the row, loads the image with no
	 * placeholder drawable, and on a tap opens CropImageActivity with its path and request code 0.
	 */
	private void handleOneColumn(WallsHolder holder, final ComplexObject data,
	                             int position) {

		holder.item_1.setVisibility(View.VISIBLE);

		holder.item_2.setVisibility(View.GONE);
		holder.item_3.setVisibility(View.GONE);
		holder.item_4.setVisibility(View.GONE);

		holder.itemName_1.setText(data.item_1.imageName);
		Glide.with(context).load(data.item_1.absolutePath).placeholder((Drawable) null).centerCrop().into(holder.itemWall_1);

		holder.item_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				Intent intent = new Intent(getActivity(), CropImageActivity.class);
				intent.putExtra(KEY_IMAGE_PATH, data.item_1.absolutePath);
				startActivityForResult(intent, 0);


			}
		});
	}

	/**
	 * Slot 2 is set VISIBLE first so a recycled view that hid it for a short row shows it again.
	 */
	private void handleTwoColumn(final WallsHolder holder, final ComplexObject data,
	                             int position) {

		holder.item_1.setVisibility(View.VISIBLE);
		holder.item_2.setVisibility(View.VISIBLE);

		holder.item_3.setVisibility(View.GONE);
		holder.item_4.setVisibility(View.GONE);

		holder.itemName_1.setText(data.item_1.imageName);
		Glide.with(context).load(data.item_1.absolutePath).placeholder((Drawable) null).centerCrop().into(holder.itemWall_1);

		holder.item_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity(), CropImageActivity.class);
				intent.putExtra(KEY_IMAGE_PATH, data.item_1.absolutePath);
				startActivityForResult(intent, 0);

			}
		});


		if (data.item_2 != null) {
			holder.itemName_2.setText(data.item_2.imageName);
			Glide.with(context).load(data.item_2.absolutePath).placeholder((Drawable) null).centerCrop().into(holder.itemWall_2);

			holder.item_2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), CropImageActivity.class);
					intent.putExtra(KEY_IMAGE_PATH, data.item_2.absolutePath);
					startActivityForResult(intent, 0);
				}
			});


		} else {
			// INVISIBLE rather than GONE keeps the empty slot's space in the layout, unlike the
			// unused columns removed above.
			holder.item_2.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Follows handleTwoColumn with slot 4 GONE; empty slots are hidden only after all bindings,
	 * overriding the VISIBLE defaults set at the start.
	 */
	private void handleThreeColumn(final WallsHolder holder, final ComplexObject data,
	                               int position) {

		holder.item_1.setVisibility(View.VISIBLE);
		holder.item_2.setVisibility(View.VISIBLE);
		holder.item_3.setVisibility(View.VISIBLE);
		holder.item_4.setVisibility(View.GONE);

		holder.itemName_1.setText(data.item_1.imageName);
		Glide.with(context).load(data.item_1.absolutePath).placeholder((Drawable) null).centerCrop().into(holder.itemWall_1);

		holder.item_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), CropImageActivity.class);
				intent.putExtra(KEY_IMAGE_PATH, data.item_1.absolutePath);
				startActivityForResult(intent, 0);
			}
		});

		if (data.item_2 != null) {
			holder.itemName_2.setText(data.item_2.imageName);
			Glide.with(context).load(data.item_2.absolutePath).placeholder((Drawable) null).centerCrop().into(holder.itemWall_2);

			holder.item_2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), CropImageActivity.class);
					intent.putExtra(KEY_IMAGE_PATH, data.item_2.absolutePath);
					startActivityForResult(intent, 0);
				}
			});
		}


		if (data.item_3 != null) {
			holder.itemName_3.setText(data.item_3.imageName);
			Glide.with(context).load(data.item_3.absolutePath).placeholder((Drawable) null).centerCrop().into(holder.itemWall_3);

			holder.item_3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), CropImageActivity.class);
					intent.putExtra(KEY_IMAGE_PATH, data.item_3.absolutePath);
					startActivityForResult(intent, 0);
				}
			});
		}


		// A null slot skips binding above, so its views still hold a recycled row's image and
		// name; making it INVISIBLE keeps those stale contents from showing.
		if (data.item_2 == null)
			holder.item_2.setVisibility(View.INVISIBLE);
		if (data.item_3 == null)
			holder.item_3.setVisibility(View.INVISIBLE);
	}

	/**
	 * All four slots start VISIBLE; each non-null item gets its name, image and crop listener, and
	 * the trailing checks hide the slots a short last row leaves empty.
	 */
	private void handleFourColumn(final WallsHolder holder, final ComplexObject data,
	                              int position) {

		holder.item_1.setVisibility(View.VISIBLE);
		holder.item_2.setVisibility(View.VISIBLE);
		holder.item_3.setVisibility(View.VISIBLE);
		holder.item_4.setVisibility(View.VISIBLE);

		holder.itemName_1.setText(data.item_1.imageName);
		Glide.with(context).load(data.item_1.absolutePath).placeholder((Drawable) null).centerCrop().into(holder.itemWall_1);

		holder.item_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), CropImageActivity.class);
				intent.putExtra(KEY_IMAGE_PATH, data.item_1.absolutePath);
				startActivityForResult(intent, 0);
			}
		});

		if (data.item_2 != null) {
			holder.itemName_2.setText(data.item_2.imageName);
			Glide.with(context).load(data.item_2.absolutePath).placeholder((Drawable) null).centerCrop().into(holder.itemWall_2);

			holder.item_2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), CropImageActivity.class);
					intent.putExtra(KEY_IMAGE_PATH, data.item_2.absolutePath);
					startActivityForResult(intent, 0);
				}
			});
		}


		if (data.item_3 != null) {
			holder.itemName_3.setText(data.item_3.imageName);
			Glide.with(context).load(data.item_3.absolutePath).placeholder((Drawable) null).centerCrop().into(holder.itemWall_3);

			holder.item_3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), CropImageActivity.class);
					intent.putExtra(KEY_IMAGE_PATH, data.item_3.absolutePath);
					startActivityForResult(intent, 0);
				}
			});
		}

		if (data.item_4 != null) {
			holder.itemName_4.setText(data.item_4.imageName);
			Glide.with(context).load(data.item_4.absolutePath).placeholder((Drawable) null).centerCrop().into(holder.itemWall_4);

			holder.item_4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), CropImageActivity.class);
					intent.putExtra(KEY_IMAGE_PATH, data.item_4.absolutePath);
					startActivityForResult(intent, 0);
				}
			});
		}


		if (data.item_2 == null)
			holder.item_2.setVisibility(View.INVISIBLE);
		if (data.item_3 == null)
			holder.item_3.setVisibility(View.INVISIBLE);
		if (data.item_4 == null)
			holder.item_4.setVisibility(View.INVISIBLE);
	}

	/**
	 * One image from the MediaStore query: its file path, used for Glide loading and the crop
	 * intent, and its display name for the label.
	 */
	private class SimpleGalleryObject {
		String absolutePath;
		String imageName;
	}

	/**
	 * Rebuilds rows for the current preference before replaying the grid's layout animation, so
	 * the animation plays on the next layout with the new rows.
	 */
	public void updateGridView() {
		adapter.setColumnQuantity(getNumColumns());
		gallery.startLayoutAnimation();
	}
}
