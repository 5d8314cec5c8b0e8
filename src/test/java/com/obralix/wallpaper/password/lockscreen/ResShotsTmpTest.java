package com.obralix.wallpaper.password.lockscreen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.gartevia.wallpaper.LiveWallSettingsActivity;
import com.obralix.settings.MySettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ResShotsTmpTest {
    static void shot(View v, String name) throws Exception {
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 1280);
        Bitmap b = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("/tmp/res-work/shot_" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
    @Test
    public void shots() throws Exception {
        Intent i = new Intent().putExtra("key_action", "action_creat_new_pass");
        Class<?>[] cs = {MainLockScreenActivity.class, LiveWallSettingsActivity.class, DrawPatternEditActivity.class, LockScreenConfirmActivity.class};
        for (Class<?> c : cs) {
            try {
                Activity a = Robolectric.buildActivity(c.asSubclass(Activity.class), i).setup().get();
                shot(a.getWindow().getDecorView(), c.getSimpleName());
            } catch (Throwable t) { t.printStackTrace(); }
        }
        Activity host = Robolectric.buildActivity(SplashActivity.class).setup().get();
        int[] ls = {R.layout.pin_lock_view_layout, R.layout.exit_toh_seo_dialog, R.layout.online_wall_preview, R.layout.fragment_slide_layout, R.layout.activity_toh_seo_apps, R.layout.dialog_rate_high_score};
        for (int l : ls) {
            try {
                FrameLayout f = new FrameLayout(host); f.setBackgroundResource(R.drawable.wall_6);
                f.addView(LayoutInflater.from(host).inflate(l, f, false));
                shot(f, host.getResources().getResourceEntryName(l));
            } catch (Throwable t) { t.printStackTrace(); }
        }
    }
}
