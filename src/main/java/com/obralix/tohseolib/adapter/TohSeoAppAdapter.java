/*
 * RecyclerView adapter that shows each TohApp as a row with name, description and a Glide
 * thumbnail, and passes user actions to an ItfTohAppListener. Each view holder remembers the app
 * it last bound, so taps on the card or on the more button act on the row currently shown. The
 * more button opens a themed PopupMenu whose menu depends on whether the app is installed, and
 * reports the chosen item's title as the action. The listener can be set at any time; while it is
 * null, clicks do nothing.
 */
package com.obralix.tohseolib.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obralix.tohseolib.R;
import com.obralix.tohseolib.data.room.TohApp;
import com.obralix.tohseolib.utils.SeoLibUtils;

import java.util.ArrayList;
import java.util.List;

public class TohSeoAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "InstalledAppsAdapter";

    /**
     * The constructor replaces this list and may set it to null, which getItemCount treats as zero
     * rows.
     */
    List<TohApp> mAppList = new ArrayList<>();
    private Context mContext;
    ItfTohAppListener mListener;

    public TohSeoAppAdapter(Context context, List<TohApp> results) {
        this.mContext = context;
        // The adapter keeps the caller's list object rather than a copy, so the caller and the
        // adapter share the same rows.
        mAppList = results;
    }

    @Override
    public int getItemCount() {
        return (mAppList == null) ? 0 : mAppList.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // onCreateViewHolder only creates AppViewHolder, so this check always passes for holders
        // made by this adapter.
        if (holder instanceof AppViewHolder) {
            ((AppViewHolder) holder).binData(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_toh_seo_app, parent, false);
        return new AppViewHolder(view);
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {
        CardView cvContainer;
        ImageView imvThumbnail;
        TextView tvName, tvDescription;
        private ImageButton btnMore;

        /**
         * Set by binData on every bind. Click handlers read it when the tap happens, so a recycled
         * holder reports the app it now shows.
         */
        private TohApp mCurrApp;

        public AppViewHolder(View itemView) {
            super(itemView);
            cvContainer = itemView.findViewById(R.id.cv_container);
            // The listener is attached once per holder and looked up on each click, so setting it
            // after the holders exist still takes effect.
            cvContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onItemAppClick(mCurrApp);
                    }
                }
            });
            imvThumbnail = itemView.findViewById(R.id.imv_thumbnail);
            tvName = itemView.findViewById(R.id.tv_name);
            tvDescription = itemView.findViewById(R.id.tv_description);

            btnMore = itemView.findViewById(R.id.btn_more);
            btnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    actionMore(mCurrApp, view);
                }
            });

        }

        @SuppressLint("RestrictedApi")
        private void actionMore(final TohApp tohApp, View view) {
            // Wrapping the context applies the library's popup style to the menu.
            Context wrapper = new ContextThemeWrapper(mContext, R.style.popupMenuStyleTohSeo);
            final PopupMenu popupMenu = new PopupMenu(wrapper, view); //Creating the instance of PopupMenu
            MenuInflater menuInflater = popupMenu.getMenuInflater();

            // Installed and not-installed apps get different menu resources, so the set of actions
            // offered depends on the device.
            boolean isInstalled = SeoLibUtils.isAppInstalled(mContext, tohApp.getAppId());
            if (isInstalled) {
                menuInflater.inflate(R.menu.action_with_toh_seo_installed_app, popupMenu.getMenu()); //Inflating the Popup using xml file
            } else {
                menuInflater.inflate(R.menu.ation_with_toh_seo_app, popupMenu.getMenu()); //Inflating the Popup using xml file
            }
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (mListener != null) {
                        // The action is the menu item's title text, so the listener must match on
                        // titles. Returning false leaves the click unconsumed.
                        mListener.onActionMore(tohApp, item.getTitle().toString());
                    }
                    return false;
                }
            });
            popupMenu.show(); //displaying the popup
        }

        private void binData(int position) {
            // The position must be within mAppList, which holds as long as the list matches the
            // count given to RecyclerView.
            mCurrApp = mAppList.get(position);

            tvName.setText(mCurrApp.getName());
            tvDescription.setText(mCurrApp.getDescription());
            loadThumbnail(mCurrApp.getThumbnail(), imvThumbnail);
        }

        public void loadThumbnail(String thumbnailUrl, ImageView imageView) {
            // Blank URLs skip loading and clear the view, so a recycled ImageView drops the previous
            // row's image.
            if (!TextUtils.isEmpty(thumbnailUrl)) {
                // The result is cached on disk in its transformed, center-cropped form.
                Glide.with(mContext).load(thumbnailUrl).centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT).into(imageView);
            } else {
                Glide.clear(imageView);
            }
        }
    }

    public void setItfTohAppListener(ItfTohAppListener itfTohAppListener) {
        this.mListener = itfTohAppListener;
    }

    public interface ItfTohAppListener {
        void onItemAppClick(TohApp tohApp);

        void onActionMore(TohApp tohApp, String action);
    }
}
