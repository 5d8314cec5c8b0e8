package com.obralix.tohseolib.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * Thin horizontal refresh indicator: while refreshing, a band of each scheme colour in turn sweeps
 * across the view.
 */
public class HorizontalRefreshLayout extends View {
    /**
     * One colour sweeps across the view each second.
     */
    private static final long SWEEP_MS = 1000;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * With a single colour, background and sweep are drawn in the same colour.
     */
    private int[] mColors = {0xFF33B5E5};
    private boolean mRefreshing;
    private long mStart;

    public HorizontalRefreshLayout(Context context) {
        super(context);
    }

    public HorizontalRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the sweep colours from colour resource ids.
     */
    public void setColorScheme(int... colorResIds) {
        // Null or empty keeps the old colours, so mColors is never empty and the modulo in onDraw
        // never divides by zero.
        if (colorResIds == null || colorResIds.length == 0) {
            return;
        }
        mColors = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            mColors[i] = ContextCompat.getColor(getContext(), colorResIds[i]);
        }
        invalidate();
    }

    public void setRefreshing(boolean refreshing) {
        if (mRefreshing != refreshing) {
            mRefreshing = refreshing;
            // Each change restarts the cycle at the first colour.
            mStart = SystemClock.uptimeMillis();
            invalidate();
        }
    }

    /**
     * A wrap_content height is the view's minimum height, not all the room the parent offers.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width takes whatever the parent allows, even for wrap_content.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mRefreshing) {
            return;
        }
        long elapsed = SystemClock.uptimeMillis() - mStart;
        int round = (int) (elapsed / SWEEP_MS);
        // Example with 3 colours at 2500 ms: round 2, progress 0.5, colour 1 fills the view and
        // colour 2 covers its left half.
        float progress = (elapsed % SWEEP_MS) / (float) SWEEP_MS;
        int width = getWidth();
        // The previous colour fills the view and the next one grows over it from the left.
        mPaint.setColor(mColors[(round + mColors.length - 1) % mColors.length]);
        canvas.drawRect(0, 0, width, getHeight(), mPaint);
        mPaint.setColor(mColors[round % mColors.length]);
        canvas.drawRect(0, 0, width * progress, getHeight(), mPaint);
        // Asks for the next frame; the loop ends once refreshing is off, since onDraw then returns
        // early.
        postInvalidateOnAnimation();
    }
}
