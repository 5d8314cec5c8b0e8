/*
 * Each setButtonColor call builds a new two-state background of oval drawables, so the last colour
 * set is the one shown. The constructors start it light grey.
 */
package com.obralix.screenlock.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A round button: setButtonColor fills the circle; while pressed the circle is drawn darker (a
 * transparent button shows a grey circle).
 */
public class CircularButton extends Button {

    public CircularButton(Context context) {
        this(context, null);
    }

    public CircularButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setButtonColor(Color.LTGRAY);
    }

    public void setButtonColor(int color) {
        // 0xFF2196F3 gives alpha 255 and channels 24, 112, 182; for transparent (all 0), alpha is
        // raised to 0x55 over black.
        int pressed = Color.argb(Math.max(Color.alpha(color), 0x55),
                Color.red(color) * 3 / 4, Color.green(color) * 3 / 4, Color.blue(color) * 3 / 4);
        StateListDrawable states = new StateListDrawable();
        // StateListDrawable uses the first state set that matches, and the empty set matches every
        // state, so the pressed circle must come first.
        states.addState(new int[]{android.R.attr.state_pressed}, circle(pressed));
        states.addState(new int[]{}, circle(color));
        setBackground(states);
    }

    private static GradientDrawable circle(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }
}
