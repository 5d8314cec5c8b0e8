/*
 * Launches one activity, then steps the main looper in 100 ms slices for at most 30 s. Each step
 * starts any services the app asked for and follows each activity start, pausing, stopping and
 * possibly destroying the previous one. The loop ends once 3 s pass with no new start. The report,
 * built up all along, gets the shown activity's visible texts and any open dialog's texts. It is
 * printed and written to report.txt next to screen.png.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start under Robolectric, run by the start script (surefire's default includes miss
 * this name, so `mvn test` leaves it out). Starts the manifest's launcher activity, or the activity
 * named in target/start/args.txt (first line; the next lines are extras key=value, or key:int=1,
 * key:bool=true), follows the activities it starts until the screen settles, then prints the
 * activity shown with its visible texts and saves the screen as target/start/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /**
     * Looper time advanced per loop step.
     */
    private static final long STEP_MS = 100;
    /**
     * Quiet time with no new start before the screen counts as settled; with nothing started after
     * the first launch, the loop runs 3000 / 100 = 30 steps.
     */
    private static final long SETTLE_MS = 3000;
    /**
     * Upper bound on looper time, so an app that keeps starting things still ends.
     */
    private static final long LIMIT_MS = 30000;

    @Test
    public void start() throws Exception {
        File dir = new File("target/start");
        // Creates target/start, so the report and picture can be written even on a first run.
        dir.mkdirs();
        File argsFile = new File(dir, "args.txt");
        List<String> args = new ArrayList<>();
        if (argsFile.exists()) {
            for (String line : Files.readAllLines(argsFile.toPath(), StandardCharsets.UTF_8)) {
                // Blank lines are skipped and each kept line is trimmed, so trailing spaces never
                // reach a class name or extra.
                if (!line.trim().isEmpty()) args.add(line.trim());
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        if (args.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            String name = args.get(0);
            // ".Foo" becomes the package name plus ".Foo" and "Foo" becomes package name + ".Foo";
            // a name with a dot anywhere but the start is used as given.
            if (name.startsWith(".")) name = app.getPackageName() + name;
            else if (!name.contains(".")) name = app.getPackageName() + "." + name;
            intent = new Intent().setClassName(app, name);
            for (String extra : args.subList(1, args.size())) putExtra(intent, extra);
        }
        // Unset system properties print as "null".
        StringBuilder report = new StringBuilder("Wallpaper API: " + System.getProperty("wallpaper.api")
                + ", promotion server: " + System.getProperty("seolib.base.url") + "\n");
        ActivityController<? extends Activity> current = launch(intent, report);
        long lastChange = 0;
        for (long now = 0; now < LIMIT_MS && now - lastChange < SETTLE_MS; now += STEP_MS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            Thread.sleep(50); // lets the app's background threads move on in real time
            Intent started;
            // Services queued in this step are started before activities are followed, and each
            // one resets the settle clock.
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                startService(started, report);
                lastChange = now;
            }
            while ((started = shadowOf(app).getNextStartedActivity()) != null) {
                // Starts that resolve to no activity class are reported and skipped without
                // resetting the settle clock.
                if (!isActivity(appClass(started))) {
                    report.append("Not an activity of the app, not started: ").append(started).append('\n');
                    continue;
                }
                // The order is pause, launch, stop. The old activity is destroyed only if it is
                // finishing; otherwise it stays stopped underneath.
                current.pause();
                ActivityController<? extends Activity> next = launch(started, report);
                current.stop();
                if (current.get().isFinishing()) current.destroy();
                current = next;
                lastChange = now;
            }
        }
        // Runs tasks still queued, so the report sees the final state.
        shadowOf(Looper.getMainLooper()).idle();
        Activity shown = current.get();
        report.append("Activity shown: ").append(shown.getClass().getName()).append('\n');
        View decor = shown.getWindow().getDecorView();
        appendTexts(decor, report);
        // Only a dialog that is still showing is reported and drawn.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View dialogDecor = null;
        if (dialog != null && dialog.isShowing()) {
            dialogDecor = dialog.getWindow().getDecorView();
            report.append("Dialog shown:\n");
            appendTexts(dialogDecor, report);
        }
        File picture = new File(dir, "screen.png");
        savePicture(decor, dialogDecor, picture);
        report.append("Picture: ").append(picture.getPath()).append('\n');
        System.out.print(report);
        Files.write(new File(dir, "report.txt").toPath(), report.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void putExtra(Intent intent, String extra) {
        // "count:int=3" puts int 3 under "count" and "on:bool=true" puts true under "on". Plain
        // "name=x" puts the string "x", and a line with no "=" puts an empty string under the
        // whole line.
        int eq = extra.indexOf('=');
        String key = eq < 0 ? extra : extra.substring(0, eq);
        String value = eq < 0 ? "" : extra.substring(eq + 1);
        if (key.endsWith(":int")) {
            // A value that is not an integer throws NumberFormatException, which ends the run.
            intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
        } else if (key.endsWith(":bool")) {
            // Any value other than "true", in any case, gives false.
            intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
        } else {
            intent.putExtra(key, value);
        }
    }

    /** Creates the intent's activity and takes it to resumed and visible. */
    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> launch(Intent intent, StringBuilder report) {
        // Fails loudly here, unlike the loop, because a first screen that is not an activity
        // leaves nothing to show.
        Class<?> cls = appClass(intent);
        if (!isActivity(cls)) throw new IllegalArgumentException("Not an activity of the app: " + intent);
        report.append("Started ").append(cls.getName()).append('\n');
        return Robolectric.buildActivity((Class<? extends Activity>) cls, intent).setup();
    }

    @SuppressWarnings("unchecked")
    private static void startService(Intent intent, StringBuilder report) {
        Class<?> cls = appClass(intent);
        // Starts that are not app services are ignored without a report line.
        if (cls == null || !Service.class.isAssignableFrom(cls)) return;
        try {
            // A service that throws while starting is reported, and the run goes on.
            Robolectric.buildService((Class<? extends Service>) cls, intent).create().startCommand(0, 1);
            report.append("Started service ").append(cls.getName()).append('\n');
        } catch (RuntimeException e) {
            report.append("Service ").append(cls.getName()).append(" failed: ").append(e).append('\n');
        }
    }

    private static boolean isActivity(Class<?> cls) {
        return cls != null && Activity.class.isAssignableFrom(cls);
    }

    private static Class<?> appClass(Intent intent) {
        // Returns null for a missing intent, an intent with no component, or a class not on the
        // test class path.
        if (intent == null || intent.getComponent() == null) return null;
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static void appendTexts(View view, StringBuilder report) {
        // isShown is false if this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                // Newlines become spaces, so each text stays on one report line.
                report.append("  ").append(text.toString().trim().replace('\n', ' ')).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) appendTexts(group.getChildAt(i), report);
        }
    }

    /** Draws the activity's window, and a shown dialog centred over it, into a PNG. */
    private static void savePicture(View decor, View dialogDecor, File file) throws Exception {
        // With the configured w360dp-h640dp at xhdpi (density 2) this is 720 by 1280 pixels.
        DisplayMetrics metrics = decor.getResources().getDisplayMetrics();
        int w = metrics.widthPixels;
        int h = metrics.heightPixels;
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialogDecor != null) {
            // Dims the activity with a translucent black before the dialog is drawn.
            canvas.drawColor(0x99000000);
            // The dialog may use up to 90% of each side: 648 by 1152 on a 720 by 1280 screen.
            dialogDecor.measure(View.MeasureSpec.makeMeasureSpec(w * 9 / 10, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(h * 9 / 10, View.MeasureSpec.AT_MOST));
            int dw = dialogDecor.getMeasuredWidth();
            int dh = dialogDecor.getMeasuredHeight();
            dialogDecor.layout(0, 0, dw, dh);
            // Centres the dialog: a 600 by 400 dialog on 720 by 1280 is drawn from (60, 440).
            canvas.translate((w - dw) / 2f, (h - dh) / 2f);
            dialogDecor.draw(canvas);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
