/*
 * A compound layout for a lock-screen status strip that shows battery percentage and icon, signal
 * strength and Wi-Fi state. Both constructors save the inflater before initView inflates the
 * layout into this view. Each setter looks up its child by id on every call and updates it, so the
 * setters only work after construction. The caller supplies every value; nothing here reads system
 * state.
 */
package com.torlaro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obralix.wallpaper.password.lockscreen.R;

public class StatusBarView extends RelativeLayout {

    private LayoutInflater inflater;
    private View rootView;
    private Context context;

    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        this.context = context;
        initView(attrs);
    }

    public StatusBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflater = LayoutInflater.from(context);
        this.context = context;
        initView(attrs);
    }

    /**
     * Shows the percentage as text, such as 42 becoming "42%", and picks one of six icons by band.
     * A true charged picks the icon variant whose name ends in z.
     */
    public void setBatteryLevel(int percentages, boolean charged) {
        TextView mCurrentPercentageTextView = (TextView) rootView.findViewById(R.id.txv_layout_lockscreen_bettery);
        mCurrentPercentageTextView.setText(percentages + "%");

        ImageView mBatteryLevelImageView = (ImageView) rootView.findViewById(R.id.img_layout_lockscreen_bettery);
        // The bands have inclusive upper bounds of 15, 35, 55, 80 and 95. For example, 40 fails
        // the 35 check and passes the 55 check, so it gets battery3 or battery3z. Negative values
        // fall into this first band.
        if (percentages <= 15) {
            if (charged)
                mBatteryLevelImageView.setImageDrawable(getResources().getDrawable(R.drawable.battery1z));
            else
                mBatteryLevelImageView.setImageDrawable(getResources().getDrawable(R.drawable.battery1));
        } else if (percentages <= 35) {
            if (charged)
                mBatteryLevelImageView.setImageDrawable(getResources().getDrawable(R.drawable.battery2z));
            else
                mBatteryLevelImageView.setImageDrawable(getResources().getDrawable(R.drawable.battery2));
        } else if (percentages <= 55) {
            if (charged)
                mBatteryLevelImageView.setImageDrawable(getResources().getDrawable(R.drawable.battery3z));
            else
                mBatteryLevelImageView.setImageDrawable(getResources().getDrawable(R.drawable.battery3));
        } else if (percentages <= 80) {
            if (charged)
                mBatteryLevelImageView.setImageDrawable(getResources().getDrawable(R.drawable.battery4z));
            else
                mBatteryLevelImageView.setImageDrawable(getResources().getDrawable(R.drawable.battery4));
        } else if (percentages <= 95) {
            if (charged)
                mBatteryLevelImageView.setImageDrawable(getResources().getDrawable(R.drawable.battery5z));
            else
                mBatteryLevelImageView.setImageDrawable(getResources().getDrawable(R.drawable.battery5));
        } else {
            // Covers everything above 95, including 100 and any larger value.
            if (charged)
                mBatteryLevelImageView.setImageDrawable(getResources().getDrawable(R.drawable.battery6z));
            else
                mBatteryLevelImageView.setImageDrawable(getResources().getDrawable(R.drawable.battery6));
        }
    }
    public void initView(AttributeSet attrs) {
        // inflate with attach true adds the layout as a child and returns this view, so the
        // setters search the whole strip.
        rootView = inflater.inflate(R.layout.layout_statusbar_lock_view, this, true);
    }

    /**
     * Expects a drawable resource id, not a signal level; an id that is not a drawable makes
     * getDrawable throw.
     */
    public void setOnSignalStrengthUi(int gsmSignalDrawable) {
        ImageView mSignalStrengthImageView = (ImageView) rootView.findViewById(R.id.img_layout_lockscreen_network);
        mSignalStrengthImageView.setImageDrawable(getResources().getDrawable(gsmSignalDrawable));
    }

    public void setUiWifiConnected(boolean show) {
        ImageView mUiWiFiConnected = (ImageView) rootView.findViewById(R.id.wifi_state);
        // GONE removes the icon from layout, so the views next to it can shift; VISIBLE puts it
        // back.
        mUiWiFiConnected.setVisibility(show ? VISIBLE : GONE);
    }

}
