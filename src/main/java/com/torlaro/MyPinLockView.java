package com.torlaro;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obralix.screenlock.customview.CircularButton;
import com.obralix.wallpaper.password.lockscreen.R;
import com.obralix.wallpaper.password.lockscreen.utils.LockUtils;
import com.obralix.wallpaper.password.lockscreen.utils.Utils;

/**
 * PIN pad that compares typed digits with the stored numeric password and shows one dot per
 * expected digit.
 */
public class MyPinLockView extends RelativeLayout {
    protected LayoutInflater inflater;
    private ViewGroup dotContainer;
    private ImageView dotView;
    /**
     * Upper limit on typed digits; appendDigit ignores presses beyond it.
     */
    private int maxLength = 10;

    private View rootView;
    private Context context;
    private Button zeroButton;
    private Button nineButton;
    private Button eightButton;
    private Button sevenButton;
    private Button sixButton;
    private Button fiveButton;
    private Button fourButton;
    private Button threeButton;
    private Button twoButton;
    private Button oneButton;
    private CircularButton backButton;
    private StringBuilder input;
    /**
     * Tracks input.length(); both must be changed together.
     */
    private int enteredCount;
    private PinLockListener listener;
    /**
     * Loaded in initViews; checkPassword and resetDots read its length, so it must not be null by
     * then.
     */
    private String password =null;

    public interface PinLockListener {
        void onAuthenSuccess();
        void onAuthenFalured();
    }

    public MyPinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        this.context = context;
        initViews(attrs);
    }

    public MyPinLockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflater = LayoutInflater.from(context);
        this.context = context;
        initViews(attrs);
    }

    private void checkPassword() {
        // Fills one dot per typed digit. The container must already hold at least
        // password.length() dots, which resetDots creates.
        if (input.length() <= password.length()) {
            for (int i = 0; i < input.length(); i++) {
                // Get the size of the dot in pixels
                int widthInDp = 16;
                // dp to px rounded to nearest, e.g. 16 dp at density 2.0 gives (int)(32.5) = 32
                // px.
                int widthInPix = (int) (widthInDp * getResources().getDisplayMetrics().density + 0.5f);
                int heightInDp = 16;
                int heightInPix = (int) (heightInDp * getResources().getDisplayMetrics().density + 0.5f);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthInPix, heightInPix);
                // This margin is in raw pixels, not dp, so spacing varies with screen density.
                params.leftMargin = 20; // Change the dots spacing here
                dotContainer.getChildAt(i).setLayoutParams(params);
                // Change the shape of the dot here
                dotContainer.getChildAt(i).setBackgroundResource(R.drawable.feelpass);
            }
        }

        if (input.length() < password.length()) {
            // Dots past the typed length are shown empty again, which updates the display after a
            // backspace.
            for (int i = input.length(); i < password.length(); i++) {
                // Get the size of the dot in pixels
                int widthInDp = 16;
                int widthInPix = (int) (widthInDp * getResources().getDisplayMetrics().density + 0.5f);
                int heightInDp = 16;
                int heightInPix = (int) (heightInDp * getResources().getDisplayMetrics().density + 0.5f);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthInPix, heightInPix);
                params.leftMargin = 20; // Change the dots spacing here
                dotContainer.getChildAt(i).setLayoutParams(params);
                // Change the shape of the dot here
                dotContainer.getChildAt(i).setBackgroundResource(R.drawable.open_dot);
            }
        }


        // The check runs only once the input reaches the password length; shorter input just
        // updates the dots.
        if (input.length() == password.length()) {
            if (input.toString().equals(password)) {
                // Clears the persisted locked state before notifying the listener.
                Utils.setLastLockedState(getContext(), false);
                if(listener != null){
                    listener.onAuthenSuccess();
                }
            } else {
                // On a wrong PIN, the dots are rebuilt and the counters reset before
                // onAuthenFalured, so the pad is empty for the next try.
                dotContainer.removeAllViews();
                enteredCount = 0;
                input = new StringBuilder();

                for (int i = 1; i <= password.length(); i++) {
                    dotView = new ImageView(getContext().getApplicationContext());
                    dotView.setBackgroundResource(R.drawable.open_dot); // Change the shape of the dot here

                    // Get the size of the dot in pixels
                    int widthInDp = 16;
                    int widthInPix = (int) (widthInDp * getResources().getDisplayMetrics().density + 0.5f);
                    int heightInDp = 16;
                    int heightInPix = (int) (heightInDp * getResources().getDisplayMetrics().density + 0.5f);

                    // Define the size of the dot, and define the spacing on the left
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthInPix, heightInPix);
                    params.leftMargin = 20; // Change the dots spacing here
                    dotView.setLayoutParams(params);
                    dotContainer.addView(dotView);
                }

                if(listener != null){
                    listener.onAuthenFalured();
                }

            }
        }
    }

    /**
     * Appends one empty dot per password digit without clearing the container first; call only on
     * an empty container or the dots will pile up.
     */
    public void resetDots() {
        input = new StringBuilder();

        for (int i = 1; i <= password.length(); i++) {
            dotView = new ImageView(getContext().getApplicationContext());
            dotView.setBackgroundResource(R.drawable.open_dot); // Change the shape of the dot here

            // Get the size of the dot in pixels
            int widthInDp = 16;
            int widthInPix = (int) (widthInDp * getResources().getDisplayMetrics().density + 0.5f);
            int heightInDp = 16;
            int heightInPix = (int) (heightInDp * getResources().getDisplayMetrics().density + 0.5f);

            // Define the size of the dot, and define the spacing on the left
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthInPix, heightInPix);
            params.leftMargin = 20; // Change the dots spacing here
            dotView.setLayoutParams(params);
            dotContainer.addView(dotView);
        }
    }

    /**
     * Initialize Views
     *
     * @param attrs
     */
    public void initViews(AttributeSet attrs) {

        // Read once at inflation, so a password changed later is not picked up by this view.
        password = LockUtils.getPasswordNumber(getContext());
        // getViewRoot is overridable, so subclasses supply their own layout with the same ids.
        rootView = getViewRoot();
        dotContainer = (LinearLayout) rootView.findViewById(R.id.layout_pass_dot);

        oneButton = (Button) rootView.findViewById(R.id.one_btn);
        //set the on click listener for the 1 button
        bindDigitButton(oneButton, "1");
        twoButton = (Button) rootView.findViewById(R.id.two_btn);
        //set the on click listener for the 2 button
        bindDigitButton(twoButton, "2");
        threeButton = (Button) rootView.findViewById(R.id.three_btn);
        //set the on click listener for the 3 button
        bindDigitButton(threeButton, "3");
        fourButton = (Button) rootView.findViewById(R.id.four_btn);
        //set the on click listener for the 4 button
        bindDigitButton(fourButton, "4");
        fiveButton = (Button) rootView.findViewById(R.id.five_btn);
        //set the on click listener for the 5 button
        bindDigitButton(fiveButton, "5");
        sixButton = (Button) rootView.findViewById(R.id.six_btn);
        //set the on click listener for the 6 button
        bindDigitButton(sixButton, "6");
        sevenButton = (Button) rootView.findViewById(R.id.seven_btn);
        //set the on click listener for the 7 button
        bindDigitButton(sevenButton, "7");
        eightButton = (Button) rootView.findViewById(R.id.eight_btn);
        //set the on click listener for the 8 button
        bindDigitButton(eightButton, "8");
        nineButton = (Button) rootView.findViewById(R.id.nine_btn);
        //set the on click listener for the 9 button
        bindDigitButton(nineButton, "9");
        zeroButton = (Button) rootView.findViewById(R.id.zero_btn);
        //set the on click listener for the 0 button
        bindDigitButton(zeroButton, "0");
        backButton = (CircularButton) rootView.findViewById(R.id.back_btn);
        backButton.setButtonColor(Color.TRANSPARENT); // The background color of the buttons


        //preform the back button click
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Backspace on empty input is a no-op, except that the dots are redrawn.
                if (input.length() > 0) {
                    enteredCount--;
                    input.deleteCharAt(input.length() - 1);
                }
                checkPassword();
            }
        });

        //perform the back button long click
        backButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press clears the input but does not redraw the dots, and returning false
                // also lets the normal click run.
                enteredCount = 0;
                input = new StringBuilder();
                return false;
            }
        });

        resetDots();
    }

    /**
     * Bind the digit click
     * @param button
     * @param digit
     */
    public void bindDigitButton(Button button, final String digit){
        // Each press appends first, then rechecks, so the final digit triggers the comparison.
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit(digit);
                checkPassword();
            }
        });
    }

    /**
     * Append a digit to the input string
     * @param digit - input digit
     */
    public void appendDigit(String digit){
        // Increments first, then rolls back when over maxLength, so at most maxLength digits are
        // stored.
        enteredCount++;
        if(enteredCount <= maxLength) {
            input.append(digit);
        } else {
            enteredCount--;
        }
    }

    /**
     * Get the root view by inflate the root view
     * @return - the root view for this view
     */
    protected View getViewRoot(){
        // Attaches the inflated layout to this view and returns this view itself as the root.
        return inflater.inflate(R.layout.pin_lock_view_layout, this, true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the listener so a detached view does not call back into its host.
        listener = null;
    }

    public void setItfPinLockListener(PinLockListener listener){
        this.listener = listener;
    }
}
