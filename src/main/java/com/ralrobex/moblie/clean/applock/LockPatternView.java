/*
 * Turns one-finger touches into an ordered list of grid cells and draws that list: a down on a dot
 * starts a new pattern, moves add each newly touched dot, and up or cancel reports the result,
 * while a down off every dot only reports a clear. The listener always gets copies of the list. A
 * mode set with setDisplayMode lasts until clearPattern or the next down.
 */
package com.ralrobex.moblie.clean.applock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.ralrobex.moblie.clean.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots on which the user draws a pattern with one finger. Each dot touched is added
 * once, in drawing order; lifting the finger hands the pattern to the listener. The drawn pattern
 * shows in one colour while it is drawn or correct and in another when it is marked wrong.
 */
public class LockPatternView extends View {

    public enum DisplayMode {
        Correct, Wrong
    }

    /** One dot of the grid, row and column from 0 to 2. There is one instance per dot. */
    public static class Cell {
        /**
         * Filled once in the static block, so Cell.of returns one instance per row and column and
         * cells can be compared by reference.
         */
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int row = 0; row < 3; row++) {
                for (int column = 0; column < 3; column++) {
                    CELLS[row][column] = new Cell(row, column);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    /**
     * Called from onTouchEvent on the UI thread; onPatternStart comes before the first
     * onPatternCellAdded of a drag, and onPatternDetected comes after the last.
     */
    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArrayList<Cell> pattern = new ArrayList<>(9);
    private final boolean[][] patternDrawn = new boolean[3][3];
    private OnPatternListener onPatternListener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean tactileFeedbackEnabled;
    /**
     * True from a down on a dot until up or cancel; moves count only while it is set, and onDraw
     * draws the line to the finger only then.
     */
    private boolean patternInProgress;
    private float touchX;
    private float touchY;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        this.onPatternListener = onPatternListener;
    }

    public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
        this.tactileFeedbackEnabled = tactileFeedbackEnabled;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        invalidate();
    }

    /**
     * Called by every down, so a new drag always starts empty and in Correct mode, and any pattern
     * shown as wrong is wiped.
     */
    public void clearPattern() {
        pattern.clear();
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                patternDrawn[row][column] = false;
            }
        }
        displayMode = DisplayMode.Correct;
        patternInProgress = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The smaller measured side is used for both, keeping the grid square: 300 by 500 becomes
        // 300 by 300.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }

    private float cellWidth() {
        // With width 330 and padding 15 on each side, a cell is (330 - 30) / 3 = 100 wide.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        // With left padding 15 and cells 100 wide, column 2 is centred at 15 + 2.5 * 100 = 265.
        return getPaddingLeft() + (column + 0.5f) * cellWidth();
    }

    private float centerY(int row) {
        return getPaddingTop() + (row + 0.5f) * cellHeight();
    }

    /** The dot under the point, if the point is within the dot's touch circle. */
    private Cell cellAt(float x, float y) {
        // The touch radius is 35% of the smaller cell side, which is 35 for cells 100 wide;
        // touches between dots hit nothing.
        float radius = Math.min(cellWidth(), cellHeight()) * 0.35f;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                float dx = x - centerX(column);
                float dy = y - centerY(row);
                // Squared distances avoid a square root; since 0.35 is less than half a cell, the
                // circles never overlap and at most one cell matches.
                if (dx * dx + dy * dy <= radius * radius) {
                    return Cell.of(row, column);
                }
            }
        }
        return null;
    }

    private void addCellAt(float x, float y) {
        Cell cell = cellAt(x, y);
        // A used dot is skipped, so crossing it again adds nothing; a dot passed over between two
        // move events is not added.
        if (cell == null || patternDrawn[cell.getRow()][cell.getColumn()]) {
            return;
        }
        patternDrawn[cell.getRow()][cell.getColumn()] = true;
        pattern.add(cell);
        if (tactileFeedbackEnabled) {
            // The flags make it vibrate even when the view's or the system's haptic setting is
            // off.
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
                            | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
        if (onPatternListener != null) {
            onPatternListener.onPatternCellAdded(new ArrayList<>(pattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While disabled it returns false, so the touch goes to views below and nothing changes.
        if (!isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                if (cellAt(touchX, touchY) != null) {
                    patternInProgress = true;
                    if (onPatternListener != null) {
                        onPatternListener.onPatternStart();
                    }
                    addCellAt(touchX, touchY);
                } else if (onPatternListener != null) {
                    onPatternListener.onPatternCleared();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (patternInProgress) {
                    addCellAt(touchX, touchY);
                }
                break;
            // Cancel counts as lifting the finger, so an interrupted drag still reports its cells;
            // the reported pattern is never empty, because a drag starts only on a dot.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (patternInProgress) {
                    patternInProgress = false;
                    if (onPatternListener != null) {
                        onPatternListener.onPatternDetected(new ArrayList<>(pattern));
                    }
                }
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A tenth of the smaller cell side, also used as the line width: 10 for cells 100 wide,
        // with used dots drawn at radius 16.
        float dotRadius = Math.min(cellWidth(), cellHeight()) * 0.1f;
        int patternColor = getResources().getColor(displayMode == DisplayMode.Wrong
                ? R.color.color_f24e4e : R.color.color_2496f6);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dotRadius);
        paint.setColor(patternColor);
        // Lines join consecutive cells from index 1, so a one-cell pattern draws none.
        for (int i = 1; i < pattern.size(); i++) {
            Cell from = pattern.get(i - 1);
            Cell to = pattern.get(i);
            canvas.drawLine(centerX(from.getColumn()), centerY(from.getRow()),
                    centerX(to.getColumn()), centerY(to.getRow()), paint);
        }
        if (patternInProgress && !pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()), touchX, touchY, paint);
        }

        // Dots are drawn after the lines so they cover the line ends.
        paint.setStyle(Paint.Style.FILL);
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                boolean drawn = patternDrawn[row][column];
                paint.setColor(drawn ? patternColor : getResources().getColor(R.color.white));
                canvas.drawCircle(centerX(column), centerY(row), drawn ? dotRadius * 1.6f : dotRadius, paint);
            }
        }
    }
}
