/*
 * Shows a full-screen zipper image that the user drags downward to close the activity, picking one
 * of eleven animation frames from how far down the finger is. onCreate sets the window flags,
 * wires the touch handling through initializeComponents, engages a HomeKeyLocker and registers a
 * call listener that finishes on ringing; onDestroy undoes the locker and the listener. Volume,
 * power and home keys are swallowed, and onPause starts a fresh instance when another package's
 * task is on top. The touch listener, setImage and the handler callback all write the shared
 * frameNumber field.
 */
package com.obralix.wallpaper.password.lockscreen.passcode;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obralix.wallpaper.password.lockscreen.HomeKeyLocker;
import com.obralix.wallpaper.password.lockscreen.R;

import java.util.List;

public class ZipanimtionActivity extends Activity 
{

    private ActivityManager activityManager;
    HomeKeyLocker homeKeyLocker ;
    Handler handler;
    private int mScreenHeight;
    private int mScreenWidth;
    private int mStartWidthRange;
    private int mEndWidthRange;
    private int frameNumber = 0;
    private boolean isDownFromStart = false;
    private ImageView zipImageView;
    /**
     * Row of IMAGE_UNZIP; it stays at its default 0 here, which is the table's only row.
     */
    private int theme;
    private PhoneStateListener callStateListener;
    View decorView;
    /**
     * The unzip frames of each theme, closed to open; frameNumber indexes a row.
     */
    public static final int[][] IMAGE_UNZIP = {
            {R.drawable.zip_0, R.drawable.zip_1, R.drawable.zip_2, R.drawable.zip_3, R.drawable.zip_4,
                    R.drawable.zip_5, R.drawable.zip_6, R.drawable.zip_7, R.drawable.zip_8, R.drawable.zip_9,
                    R.drawable.zip_10}};

    /**
     * Shows the frame for band 0 to 10 and sets frameNumber one past it; any other value, such as
     * a negative band from a touch above the view, changes nothing. The touch listener overwrites
     * frameNumber with the band itself straight after the call.
     */
    private void setImage(int frameNumber){
        switch (frameNumber) {
            case 0:
                zipImageView.setBackgroundResource(IMAGE_UNZIP[theme][0]);
                this.frameNumber = 1;
                break;
            case  1:
                zipImageView.setBackgroundResource(IMAGE_UNZIP[theme][1]);
                this.frameNumber = 2;
                break;
            case  2:
                zipImageView.setBackgroundResource(IMAGE_UNZIP[theme][2]);
                this.frameNumber = 3;
                break;
            case  3:
                zipImageView.setBackgroundResource(IMAGE_UNZIP[theme][3]);
                this.frameNumber = 4;
                break;
            case  4:
                zipImageView.setBackgroundResource(IMAGE_UNZIP[theme][4]);
                this.frameNumber = 5;
                break;
            case  5:
                zipImageView.setBackgroundResource(IMAGE_UNZIP[theme][5]);
                this.frameNumber = 6;
                break;
            case  6:
                zipImageView.setBackgroundResource(IMAGE_UNZIP[theme][6]);
                this.frameNumber = 7;
                break;
            case  7:
                zipImageView.setBackgroundResource(IMAGE_UNZIP[theme][7]);
                this.frameNumber = 8;
                break;
            case  8:
                zipImageView.setBackgroundResource(IMAGE_UNZIP[theme][8]);
                this.frameNumber = 9;
                break;
            case  9:
                zipImageView.setBackgroundResource(IMAGE_UNZIP[theme][9]);
                this.frameNumber = 10;
                break;
            case  10:
                zipImageView.setBackgroundResource(IMAGE_UNZIP[theme][10]);
                this.frameNumber = 11;
                break;
        }

    }

    /**
     * Ends the same way a finished unzip does, through setLockScreenHidden.
     */
    public void closeLockScreen() {
        setLockScreenHidden();
        this.finish();
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true consumes these keys here, so neither onKeyDown nor the default handling
        // sees them; every other key goes on to the normal dispatch.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN)
                || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_MUTE
                || event.getKeyCode() == KeyEvent.KEYCODE_POWER
                || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP
                || event.getKeyCode() == KeyEvent.KEYCODE_POWER
                || event.getKeyCode() == KeyEvent.KEYCODE_HOME


                ) {
            return true;
        }

        return super.dispatchKeyEvent(event);
    }
    /**
     * Runs from both onCreate and onResume, so each resume sets frame 0 again and replaces the
     * handler and touch listener; frameNumber and isDownFromStart are not reset.
     */
    public void initializeComponents() {
        zipImageView = (ImageView)findViewById(R.id.zipImageView);
        zipImageView.setBackgroundResource(IMAGE_UNZIP[theme][0]);
        // A message's arg1 picks the frame and becomes frameNumber; returning false lets the
        // Handler's own handleMessage run as well.
        handler = new Handler(new Handler.Callback() {
            public boolean handleMessage(Message msg) {
                zipImageView.setBackgroundResource(IMAGE_UNZIP[theme][msg.arg1]);
                frameNumber = msg.arg1;
                return false;
            }

        });

        zipImageView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                // The size is read on every touch event, so the bands follow any change in the
                // view's size.
                mScreenHeight = zipImageView.getHeight();
                mScreenWidth = zipImageView.getWidth();
                // With integer division the middle fifth is the start zone, e.g. width 1080 gives
                // 216*2 = 432 to 216*3 = 648.
                mStartWidthRange = mScreenWidth/5*2;
                mEndWidthRange = mScreenWidth/5*3;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // Lifting the finger clears the flag, so the next gesture has to begin at
                        // the zipper again.
                        isDownFromStart = false;
                        break;
                    default:
                        Log.e("event.getX()", event.getX() + "mStartWidthRange" + mStartWidthRange +
                                "mEndWidthRange" + mEndWidthRange);
                        // A touch counts as starting at the zipper only inside the top sixth and
                        // the middle fifth, e.g. y below 320 for a height of 1920.
                        if (event.getY() < mScreenHeight / 6 && event.getX() > mStartWidthRange && event.getX() < mEndWidthRange) {
                            isDownFromStart = true;
                        }
                        // each tenth of the view height selects the next unzip frame
                        int screenRangeY = (int) (event.getY() / (mScreenHeight / 10));
                        // For example, with a height of 1920 each band is 192 pixels, so y = 1800
                        // gives 9.375, which truncates to band 9.
                        setImage(screenRangeY);
                        frameNumber = screenRangeY;
                }

                // Band 9 or higher, the bottom tenth of the view, ends the lock, but only for a
                // touch that started at the zipper.
                if (frameNumber >=9 && isDownFromStart) {
                    frameNumber = 0;
                    isDownFromStart = false;
                    setLockScreenHidden();
                }
                // Returning true, including for ACTION_DOWN, keeps the move and up events of the
                // gesture coming to this listener.
                return true;
            }
        });
    }

    /**
     * Reads the single most recent task and reports true when its base activity belongs to another
     * package. An empty list or any exception gives false.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).baseActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        }catch (Exception e) {
            e.toString();
        }
        return false;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        decorView = getWindow().getDecorView();
        // Lets this window appear without the system keyguard being dismissed first.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.bmanactivity_lock);

        // This has to follow setContentView, because the zip ImageView is looked up in the
        // inflated layout.
        initializeComponents();
        homeKeyLocker = new HomeKeyLocker();
        // The locker is released in onDestroy.
        homeKeyLocker.lock(this);

        TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        callStateListener = new PhoneStateListener() {
            public void onCallStateChanged(int state, String incomingNumber) {
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    // Finishing on an incoming ring gets the lock out of the way of the call
                    // screen.
                    finish();
                }
            }
        };
        // The listener stays registered with the system service until onDestroy removes it.
        telephony.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        // API 11 to 13 use the older STATUS_BAR_HIDDEN flag, and 14 and up hide the navigation
        // bar. Each branch also dims the root layout's bars with low profile.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT<Build.VERSION_CODES.ICE_CREAM_SANDWICH){

            findViewById(R.id.Bmanactivity).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

            getWindow().getDecorView().setSystemUiVisibility(View.STATUS_BAR_HIDDEN);


        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
  		/*for ics and above*/

            findViewById(R.id.Bmanactivity).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);


        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unlocks the HomeKeyLocker, then stops call-state updates by re-registering the same
        // listener with LISTEN_NONE.
        homeKeyLocker.  unlock();
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callStateListener, PhoneStateListener.LISTEN_NONE);

    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        // Home, back and menu return true and are consumed without calling super; any other key
        // returns false so that it is treated as unhandled.
        boolean eventConsumed = false;
        switch (keycode) {
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_MENU:
                eventConsumed = true;
                break;


        }


        if(keycode==KeyEvent.KEYCODE_HOME){
            Log.d("HOME","ok");
        }
        else
        if(keycode==KeyEvent.KEYCODE_BACK){
            Log.d("BACK","ok");
        }

        return eventConsumed;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    public void onPause() {
        // When another app's task is on top, this instance finishes and a new one is started
        // without a transition animation, so the lock comes back.
        if (isApplicationSentToBackground(this)){
            finish();
            Intent dialogIntent = new Intent (getApplicationContext(), ZipanimtionActivity.class);
            dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(dialogIntent);
        }

        super.onPause();

    }
    @Override
    protected void onResume() {
        // Rebuilds the frame and touch handling each time the activity returns to the foreground.
        initializeComponents();
        super.onResume();
    }
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }
    /**
     * Closing only finishes the activity; both closeLockScreen and a completed unzip end here.
     */
    public void setLockScreenHidden() {
        finish();
    }

    /**
     * Finishes the activity once the phone goes off hook, which means a call is active; every
     * other call state is ignored.
     */
    class StateListener extends PhoneStateListener
    {
        @Override
        public void onCallStateChanged(int state,String incomingNumber)
        {
            super.onCallStateChanged(state, incomingNumber);

            switch (state)
            {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    System.out.println("call Activity off hook");

                    finish();
                    break;
            }
        }
    }
}
