/*
 * Shows a slide-to-unlock screen as a full-screen overlay window. onCreate stops at once without
 * overlay permission; otherwise initUi inflates the layout, initLockView fills the status bar,
 * date, background and a two-page ViewPager, and displayOverdraw adds the windows. The pager opens
 * on its content page; swiping to the empty page clears the locked flag and stops the service,
 * whose onDestroy removes the overlay. onStartCommand rebuilds the UI when the orientation differs
 * from the one recorded at the last build.
 */
package com.obralix.wallpaper.password.lockscreen.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ads.AdManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.obralix.wallpaper.password.lockscreen.R;
import com.obralix.wallpaper.password.lockscreen.utils.Utils;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LockSlideService extends LockService {
    private ViewPager pager;
    private Context context;
    private View lnlTimedate;
    private TextView dayInfo;
    private FrameLayout viewAds;
    private Shimmer shimmer;
    private ShimmerTextView shimerText;


    public class CustomPagerAdapter extends PagerAdapter {

        private Context mContext;

        public CustomPagerAdapter(Context context) {
            mContext = context;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout;
            // Page 0 is the empty target page that a swipe reaches; every other position, which
            // with a count of 2 means only 1, gets the content page.
            if (position == 0) {
                layout = createEmptyPage(inflater);
            } else {
                layout = createSlidePage(inflater);
            }
            collection.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "Page" + position;
        }
    }

    /**
     * Assigns shimerText and viewAds, which onPageScrolled and inflateBottomAd use, so this page
     * must be created before either runs.
     */
    private View createSlidePage(LayoutInflater layoutInflater) {
        View layout = layoutInflater.inflate(R.layout.fragment_slide_layout, null);
        shimerText = (ShimmerTextView) layout.findViewById(R.id.shimmer_text);
        viewAds = (FrameLayout) layout.findViewById(R.id.view_ads);
        if (AdManager.isAdsEnabled()) {
            inflateBottomAd();
        }
        try {
            Utils.setLastLockedState(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        shimmer = new Shimmer();
        shimmer.setDuration(2000);
        shimmer.start(shimerText);
        return layout;
    }

    private View createEmptyPage(LayoutInflater layoutInflater) {
        return layoutInflater.inflate(R.layout.fragment_slide_layout_emty, null);
    }

    private void inflateBottomAd() {
        AdView mAdView = AdManager.createBannerAd(context);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // Hides the whole ad container once the ad is opened.
                viewAds.setVisibility(View.GONE);
            }

        });
        // Clears earlier banners so each page build holds only one.
        viewAds.removeAllViews();
        viewAds.addView(mAdView);
    }

    private void initLockView(View view) {
        pager = (ViewPager) view.findViewById(R.id.view_pager);
        lnlTimedate = view.findViewById(R.id.lnl_time);

        mStatusBarView = view.findViewById(R.id.status_bar_view);
        // The status bar stays in the layout on O and above, only invisible, so the base class
        // hooks still have a view to update.
        mStatusBarView.setVisibility(Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? View.VISIBLE : View.INVISIBLE);

        dayInfo = (TextView) view.findViewById(R.id.day_info);
        SimpleDateFormat sdf = new SimpleDateFormat("E");
        String dayOfTheWeek = sdf.format(new Date());

        // Get the date today using Calendar object.
        Calendar now = Calendar.getInstance();
        // Using DateFormat format method we can create a string
        // representation of a date with the defined format.
        SimpleDateFormat df = new SimpleDateFormat("MMM");
        String curDate = df.format(now.getTime()); // Gets the current date and time based on the device's time zone.
        int today = now.get(Calendar.DAY_OF_MONTH);
        // The weekday and month names follow the default locale; in English this gives, for
        // example, "Mon, Jan 5".
        dayInfo.setText(dayOfTheWeek + ", " + curDate + " " + today);
        // Depends on the base class view field, which initUi sets before calling here.
        initBackground();
        pager.setAdapter(new CustomPagerAdapter(this));
        // Set before the listener is added, so this initial selection does not trigger the unlock
        // in onPageSelected.
        pager.setCurrentItem(1);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // Position is the left page of the drag; while it is 1 the content page rests
                // fully shown.
                if (position == 1) {
                    shimerText.setAlpha(1);
                    mStatusBarView.setAlpha(1);
                    lnlTimedate.setAlpha(1);
                } else {
                    // Dragging toward page 0 makes position 0 with an offset falling from 1 to 0,
                    // so alpha is at most 0.5; halfway, an offset of 0.5 gives 0.25.
                    mStatusBarView.setAlpha(positionOffset/2);
                    lnlTimedate.setAlpha(positionOffset/2);
                    shimerText.setAlpha(positionOffset/2);
                }

            }

            @Override
            public void onPageSelected(int position) {

                // Any page selection after the listener is added counts as an unlock; stopLock
                // then ends the service.
                Utils.setLastLockedState(LockSlideService.this, false);
                stopLock();
            }

        });

    }

    private void initUi() {
        emptyOverlayView = new View(this);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Uses the context field, so onCreate must set it before this runs.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Records the orientation this UI was built for, which onStartCommand compares against.
        isPotrailt = isPotrailt();
        view = inflater.inflate(R.layout.slide_lock_view_service, null);

        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        initLockView(view);
        // Runs last so the windows are added with the view already filled in.
        displayOverdraw();

    }

    @Override
    public void onCreate() {
        Log.d("LockSlideService", "onCreate");
        super.onCreate();

        context = this;

        // The return keeps initUi, and so addView, from running without permission.
        if (!isEnabledOverlayPermission()) {
            stopSelf();
            return;
        }
        initUi();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // On a change, for example portrait to landscape, the overlay is removed and inflated
        // again; if that throws, the service stops, yet the base class still registers its
        // receivers below.
        if (isPotrailt != isPotrailt()) {
            try {
                detroyUI();
                initUi();
            } catch (Exception e) {
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public void checkdrawPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                // A service is not an activity, so the settings screen needs its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                displayOverdraw();
            }
        } else {
            displayOverdraw();
        }
    }

    public void stopLock() {
        // Removes any foreground notification; stopSelf then leads to onDestroy, which removes the
        // overlay and unregisters the receivers.
        stopForeground(true);
        stopSelf();
    }
}
