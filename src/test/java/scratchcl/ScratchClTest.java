package scratchcl;

import android.app.Activity;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.widget.FrameLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchClTest {
    static int androidx_style() { return com.obralix.wallpaper.password.lockscreen.R.style.Widget_AppCompat_Button; }
    @Test
    public void t() {
        Activity a = Robolectric.setupActivity(Activity.class);
        int style = com.github.mrengineer13.snackbar.R.style.SnackBar_SnackBar;
        TypedArray ta = a.obtainStyledAttributes(style, new int[]{android.R.attr.background, android.R.attr.layout_width, android.R.attr.layout_height, android.R.attr.minHeight, android.R.attr.orientation});
        TypedValue v = new TypedValue();
        for (int i = 0; i < 5; i++) { ta.getValue(i, v);
        System.out.println("CLDBG " + i + " type=" + v.type + " data=" + v.data + " str=" + v.string + " has=" + ta.hasValue(i)); }
        TypedArray tb = a.obtainStyledAttributes(androidx_style(), new int[]{android.R.attr.minHeight});
        System.out.println("CLDBG appcompat has=" + tb.hasValue(0));
        try {
            a.getLayoutInflater().inflate(com.github.mrengineer13.snackbar.R.layout.sb__snack, new FrameLayout(a), false);
            System.out.println("CLDBG inflated");
        } catch (Exception e) { System.out.println("CLDBG fail " + e); }
        try {
            a.getLayoutInflater().inflate(com.obralix.wallpaper.password.lockscreen.R.layout.sb__snack, new FrameLayout(a), false);
            System.out.println("CLDBG inflated2");
        } catch (Exception e) { System.out.println("CLDBG fail2 " + e); }
    }
}
