package com.obralix.wallpaper.password.lockscreen.service;

import android.view.ViewGroup;

import com.obralix.wallpaper.password.lockscreen.R;
import com.torlaro.MyPinLockView;
import com.torlaro.MyPinLockViewSmall;

/**
 * PIN lock drawn over other apps. The right PIN stops the service; a wrong one shakes the pad.
 */
public class LockPinService extends SecretLockService {
    private MyPinLockView pinLockView;

    @Override
    int getLayoutId() {
        return R.layout.pin_lock_view_service;
    }

    @Override
    void initLockView() {
        // The smaller pad fits a landscape screen.
        pinLockView = isPotrailt ? new MyPinLockView(this, null) : new MyPinLockViewSmall(this, null);
        ((ViewGroup) view.findViewById(R.id.pin_container)).addView(pinLockView);
        // Only success stops the service; a failure shakes the pad and leaves the lock up.
        pinLockView.setItfPinLockListener(new MyPinLockView.PinLockListener() {
            @Override
            public void onAuthenSuccess() {
                unlock();
            }

            @Override
            public void onAuthenFalured() {
                pinLockView.startAnimation(getAnimShake());
            }
        });
    }
}
