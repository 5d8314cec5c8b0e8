/*
 * Relays a received alarm by sending a new "updateWall" broadcast to any receiver registered for
 * that action.
 */
package com.gartevia.wallpaper.Live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.sendBroadcast(new Intent("updateWall"));
    }
}
