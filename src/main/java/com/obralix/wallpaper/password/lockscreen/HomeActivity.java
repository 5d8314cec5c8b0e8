package com.obralix.wallpaper.password.lockscreen;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.widget.ToggleButton;

import com.base.BaseActivity;

/**
 * Has no screen of its own. With a "turn_off" extra it locks the device and goes to the home
 * screen, or asks for device admin rights while they are missing; without it, it opens the main
 * lock screen. It finishes in every case.
 */
public class HomeActivity extends BaseActivity {

    DevicePolicyManager devicePolicyManager;
    ComponentName demoDeviceAdmin;
    ToggleButton toggleButton;
    String created_shorcut;
    String power_off;
    String turn_off;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);

        turn_off = getIntent().getStringExtra("turn_off");

        if (turn_off != null) {

            devicePolicyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
            demoDeviceAdmin = new ComponentName(this, LockAdminReceiver.class);
            // lockNow requires this app to be an active device admin; otherwise the call throws a
            // SecurityException, so the system screen that grants it is opened instead.
            if (!devicePolicyManager.isAdminActive(demoDeviceAdmin)) {
                Intent addAdmin = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                addAdmin.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, demoDeviceAdmin);
                startActivity(addAdmin);
                finish();
                return;
            }
            devicePolicyManager.lockNow();

            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // A 50 ms buzz confirms the lock.
            vibrator.vibrate(50);

            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            // Any "turn_off" value, even an empty one, takes this path; only its presence is
            // checked.
            startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(startMain);

            finish();
        } else {
            Intent intent = new Intent(this, MainLockScreenActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void initViews() {

    }
}
