/*
 * Checks that every layout file under src/main/res/layout inflates and that a fixed list of
 * screens opens with content. A layout's file name, minus ".xml", is looked up as a field of
 * R.layout. Each screen is given the same action and list extras, and its content view must have
 * at least one child.
 */
package com.obralix.wallpaper.password.lockscreen;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gartevia.wallpaper.LiveBackgroundSettingsActivity;
import com.gartevia.wallpaper.LiveWallSettingsActivity;
import com.gartevia.wallpaper.Live.LiveBackgroundListManager;
import com.gartevia.wallpaper.Live.LiveBackgroundSettings;
import com.obralix.settings.MySettingsActivity;
import com.obralix.tohseolib.TohAppsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

/** Every layout of the app inflates, and the screens that need no launch extras open on them. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void everyLayoutInflatesAndScreensOpen() throws Exception {
        // An activity serves as the inflation context, so theme attributes used in the layouts
        // resolve against an activity.
        Activity host = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewGroup parent = new FrameLayout(host);
        for (String file : new File("src/main/res/layout").list()) {
            // The file name without ".xml" is the R.layout field name, so "foo.xml" is looked up
            // as R.layout.foo.
            String name = file.replace(".xml", "");
            try {
                int id = R.layout.class.getField(name).getInt(null);
                // Passing a parent without attaching lets layout params from the root resolve
                // while leaving the parent empty.
                assertNotNull(LayoutInflater.from(host).inflate(id, parent, false));
            } catch (RuntimeException e) {
                // Adds the layout name to the failure, so the report shows which file broke.
                throw new AssertionError("layout " + name, e);
            }
        }

        Class<?>[] screens = {MainLockScreenActivity.class, MySettingsActivity.class, TohAppsActivity.class,
                LiveBackgroundSettingsActivity.class, LiveWallSettingsActivity.class, LiveBackgroundSettings.class,
                LiveBackgroundListManager.class, SavingConfigActivity.class, LockOldPasswordActivity.class,
                LockScreenConfirmActivity.class, FillNumberEditActivity.class, DrawPatternEditActivity.class};
        for (Class<?> screen : screens) {
            // Every screen receives the same two extras, so screens that read an action or the
            // APPS_PARAMS list find a value.
            Intent intent = new Intent().putExtra("key_action", "action_creat_new_pass")
                    .putExtra("APPS_PARAMS", new ArrayList<>());
            Activity a = Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
            ViewGroup content = a.findViewById(android.R.id.content);
            // A child under android.R.id.content shows the screen set its content view; the class
            // name labels the failure.
            assertTrue(screen.getSimpleName(), content.getChildCount() > 0);
        }
    }
}
