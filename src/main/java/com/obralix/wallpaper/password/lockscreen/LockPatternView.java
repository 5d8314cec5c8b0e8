/*
 * Turns touch gestures into an ordered list of grid cells and draws them. onTouchEvent passes
 * every touch point, batched ones included, to detectCell. detectCell maps the point to a dot with
 * hitIndex, adds any skipped middle dot, then appends the cell through addCell. The pattern list
 * and the drawn grid change together, and resetPattern empties both. Listener callbacks fire as
 * cells are added and when the finger lifts; each gets the view's own list, which the next
 * touch-down clears. onDraw reads the same state, plus the last touch point, to draw the lines,
 * the segment to the finger and the dots.
 */
package com.obralix.wallpaper.password.lockscreen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots; the user joins dots with a finger to draw a pattern. getPattern() returns
 * the live list of drawn cells, and getPatternString() the cells as digits (row * 3 + column), in
 * the order drawn.
 */
public class LockPatternView extends View {

    /**
     * Path and highlighted-dot colours as opaque ARGB ints; onDraw reads color directly.
     */
    public enum DrawingColor {
        RED(0xFFE53935), ORANGE(0xFFFB8C00), YELLOW(0xFFFDD835), GREEN(0xFF43A047);

        final int color;

        DrawingColor(int color) {
            this.color = color;
        }
    }

    /**
     * An immutable grid position; cells made by this view have row and column from 0 to 2.
     */
    public static class Cell {
        private final int row;
        private final int column;

        public Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    /**
     * onPatternStart comes before the first cell of a gesture is added. onPatternCellAdded follows
     * each cell, a jumped-over middle dot too. onPatternDetected comes on finger-up, and only if
     * at least one cell was drawn. onPatternCleared comes only from clearPattern, not from the
     * reset on touch-down.
     */
    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * Cells in drawing order; getPattern returns this list object and listeners receive it too, so
     * copy it to keep it past the next gesture.
     */
    private final List<Cell> pattern = new ArrayList<>();
    /**
     * drawn[row][column] is true exactly for the cells in pattern, which gives a constant-time
     * duplicate check; resetPattern clears both together.
     */
    private final boolean[][] drawn = new boolean[3][3];
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;
    private DrawingColor drawingColor = DrawingColor.RED;
    /**
     * Set from the first hit cell of a gesture until finger-up, reset or cancel; onDraw draws the
     * segment to the finger only while it is set.
     */
    private boolean inProgress;
    private boolean stealthMode;
    private boolean tactileFeedback = true;
    /**
     * Last touch point, kept so onDraw can draw the segment from the last cell to the finger.
     */
    private float touchX;
    private float touchY;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(Color.WHITE);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        setClickable(true);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Cell> getPattern() {
        return pattern;
    }

    /**
     * Each cell becomes one digit from 0 to 8, so n cells give n characters; for example (0,0),
     * (1,1), (2,2) gives "048".
     */
    public String getPatternString() {
        StringBuilder sb = new StringBuilder();
        for (Cell cell : pattern) {
            sb.append(cell.getRow() * 3 + cell.getColumn());
        }
        return sb.toString();
    }

    /**
     * Unlike the reset on touch-down, this also tells the listener.
     */
    public void clearPattern() {
        resetPattern();
        if (listener != null) listener.onPatternCleared();
    }

    public void setDrawingColor(DrawingColor color) {
        // A null colour keeps the current one but still redraws.
        if (color != null) drawingColor = color;
        invalidate();
    }

    public void setInStealthMode(boolean stealthMode) {
        this.stealthMode = stealthMode;
        invalidate();
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedback = enabled;
    }

    /**
     * Clears all gesture state without notifying the listener.
     */
    private void resetPattern() {
        pattern.clear();
        for (boolean[] row : drawn) java.util.Arrays.fill(row, false);
        inProgress = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for at least 240dp a side, then takes the smaller resolved side so the view is
        // always square.
        int min = (int) (240 * getResources().getDisplayMetrics().density);
        int w = resolveSize(min, widthMeasureSpec);
        int h = resolveSize(min, heightMeasureSpec);
        int side = Math.min(w, h);
        setMeasuredDimension(side, side);
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    /**
     * For example, a 300px-wide view with no padding has 100px cells, so column 2 is centred at
     * 250.
     */
    private float centerX(int column) {
        return getPaddingLeft() + (column + 0.5f) * cellWidth();
    }

    private float centerY(int row) {
        return getPaddingTop() + (row + 0.5f) * cellHeight();
    }

    /** The cell whose dot (a circle of a third of the cell) holds the point, or -1. */
    private int hitIndex(float x, float y) {
        float radius = Math.min(cellWidth(), cellHeight()) / 3f;
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                float dx = x - centerX(c);
                float dy = y - centerY(r);
                if (dx * dx + dy * dy <= radius * radius) return r * 3 + c;
            }
        }
        return -1;
    }

    private void addCell(int row, int column) {
        if (drawn[row][column]) return;
        drawn[row][column] = true;
        pattern.add(new Cell(row, column));
        if (tactileFeedback) performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        if (listener != null) listener.onPatternCellAdded(pattern);
    }

    /** Adds the hit cell, and first a dot it jumps over on a straight line (e.g. 0 to 2 adds 1). */
    private void detectCell(float x, float y) {
        int index = hitIndex(x, y);
        if (index < 0) return;
        int row = index / 3;
        int column = index % 3;
        // A cell already in the pattern is ignored, so passing over it again adds nothing.
        if (drawn[row][column]) return;
        if (!inProgress) {
            inProgress = true;
            if (listener != null) listener.onPatternStart();
        }
        if (!pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            int dr = row - last.getRow();
            int dc = column - last.getColumn();
            // Both offsets are 0 or 2 here, since a repeat was rejected above, so halving lands on
            // a whole cell between them. From (0,0) to (2,2), dr = dc = 2, so (1,1) is added first
            // and the string becomes "048". A move such as (0,0) to (2,1) has dc = 1 and adds
            // nothing between.
            if (Math.abs(dr) != 1 && Math.abs(dc) != 1) {
                addCell(last.getRow() + dr / 2, last.getColumn() + dc / 2);
            }
        }
        addCell(row, column);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture starts from an empty pattern; the previous pattern is dropped
                // without notifying the listener.
                resetPattern();
                detectCell(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                // Samples batched since the last event are checked too, so a fast swipe does not
                // skip a dot it crossed.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    detectCell(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                detectCell(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
                inProgress = false;
                // A gesture that hit no dot reports nothing.
                if (!pattern.isEmpty() && listener != null) listener.onPatternDetected(pattern);
                break;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                break;
        }
        invalidate();
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Dot size and line width scale with the cell: 100px cells give a 12.5px radius and
        // stroke, and 18.75px for a drawn dot.
        float radius = Math.min(cellWidth(), cellHeight()) / 8f;
        pathPaint.setColor(drawingColor.color);
        pathPaint.setStrokeWidth(radius);
        // Stealth mode draws no lines, and the dot loop below then draws every dot white at normal
        // size, so the screen shows nothing of the pattern.
        if (!stealthMode) {
            for (int i = 1; i < pattern.size(); i++) {
                Cell a = pattern.get(i - 1);
                Cell b = pattern.get(i);
                canvas.drawLine(centerX(a.getColumn()), centerY(a.getRow()),
                        centerX(b.getColumn()), centerY(b.getRow()), pathPaint);
            }
            if (inProgress && !pattern.isEmpty()) {
                Cell last = pattern.get(pattern.size() - 1);
                canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()), touchX, touchY, pathPaint);
            }
        }
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                boolean shown = drawn[r][c] && !stealthMode;
                dotPaint.setColor(shown ? drawingColor.color : Color.WHITE);
                canvas.drawCircle(centerX(c), centerY(r), shown ? radius * 1.5f : radius, dotPaint);
            }
        }
    }
}
