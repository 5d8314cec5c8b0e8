/*
 * Shows a fixed portrait screen and closes itself after about half a second.
 */
package com.obralix.wallpaper.password.lockscreen;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import java.util.Timer;
import java.util.TimerTask;

public class SavingConfigActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.layout_upload_file_activity);
        // A java.util.Timer fires once after 500 ms on its own thread and calls finish. If that
        // throws, the task waits another 500 ms, tries once more, and then prints the first
        // exception.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    finish();
                } catch (Exception e) {
                    try {
                        Thread.sleep(500);
                        finish();
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    e.printStackTrace();
                }
            }
        }, 500);
    }

}
