/*
 * Keeps one pixel scroll position, scrollPos, where row i sits centred when scrollPos equals i
 * times the row height; drags, flings, taps and programmatic jumps all just move that value, and
 * onDraw places rows from it. During motion updateSelection keeps selectedIndex on the nearest
 * row, and computeScroll drives fling and snap animations from the OverScroller each frame. When
 * motion ends, settle first animates to the exact row and, on a later pass, reports it if a touch
 * started the motion and the row differs from the last one reported.
 */
package com.ralridor.susuan.teacher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker: a column of text rows that the user drags or flings, always coming to
 * rest with one row (the selection) centred between two lines; tapping another row scrolls to it.
 * {@link #setOffset(int)} sets how many rows show above and below the selection (default 1), so
 * the view is {@code 2 * offset + 1} rows tall. When a user scroll settles on a new row, the
 * {@link OnWheelViewListener} gets its list index plus the offset; {@link #setSeletion(int)} and
 * {@link #setItems(List)} move the selection without telling it.
 */
public class WheelView extends View {

    /** Told the row a user scroll settled on. */
    public interface OnWheelViewListener {

        /** @param selectedIndex the row's index in the items plus the offset */
        void onSelected(int selectedIndex, String item);
    }

    private static final int SELECTED_COLOR = 0xFF0288CE;
    private static final int OTHER_COLOR = 0xFFBBBBBB;
    private static final int LINE_COLOR = 0xFF83CDE6;

    private final List<String> items = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final OverScroller scroller;
    /**
     * Row height in pixels (40 dp); all scrolling, hit testing and layout are measured in these
     * units.
     */
    private final int itemHeight;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private final float textSize;

    /**
     * Changes only the measured height, how many rows are drawn and the number added to the
     * reported index, never the scroll position.
     */
    private int offset = 1;
    private int selectedIndex;
    /**
     * Last index reported or set from code; settle reports only a selection that differs from it.
     */
    private int reportedIndex = -1;
    /**
     * Pixel distance of the list from its resting top; while dragging it may run half a row past
     * either end.
     */
    private float scrollPos;
    private float lastY;
    private float downY;
    private boolean dragged;
    /**
     * Set when a touch ends so that settle may report; cleared by jumpTo and after the report.
     */
    private boolean userScroll;
    private VelocityTracker velocityTracker;
    private OnWheelViewListener onWheelViewListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                getResources().getDisplayMetrics());
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics());
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(LINE_COLOR);
        // One fortieth of a 40 dp row is 1 dp, but never thinner than 1 px.
        linePaint.setStrokeWidth(Math.max(1, itemHeight / 40f));
        scroller = new OverScroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        maxFlingVelocity = config.getScaledMaximumFlingVelocity();
    }

    /** Rows shown above and below the selection. */
    public void setOffset(int offset) {
        this.offset = Math.max(0, offset);
        requestLayout();
        invalidate();
    }

    /** Replaces the rows (the list is copied) and selects the first one. */
    public void setItems(List<String> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        jumpTo(0);
        // Marks the new first row as already reported, so replacing the items does not fire the
        // listener.
        reportedIndex = selectedIndex;
        requestLayout();
    }

    /** Selects the row at {@code position} (an index into the items, clamped to them). */
    public void setSeletion(int position) {
        jumpTo(position);
        reportedIndex = selectedIndex;
    }

    /** Index of the selected row in the items (0 when there are none). */
    public int getSeletedIndex() {
        return selectedIndex;
    }

    /** Text of the selected row, "" when there are none. */
    public String getSeletedItem() {
        return items.isEmpty() ? "" : items.get(selectedIndex);
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        onWheelViewListener = listener;
    }

    private void jumpTo(int position) {
        scroller.forceFinished(true);
        userScroll = false;
        selectedIndex = clampIndex(position);
        scrollPos = selectedIndex * itemHeight;
        invalidate();
    }

    private int clampIndex(int index) {
        // With no items the index is 0; getSeletedItem guards against reading it.
        return items.isEmpty() ? 0 : Math.max(0, Math.min(items.size() - 1, index));
    }

    private int maxScroll() {
        return Math.max(0, items.size() - 1) * itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        textPaint.setTextSize(textSize);
        float widest = 0;
        for (String item : items) {
            widest = Math.max(widest, textPaint.measureText(item));
        }
        int width = (int) widest + getPaddingLeft() + getPaddingRight() + itemHeight;
        // Offset 1 makes the view three rows tall, plus padding.
        int height = itemHeight * (offset * 2 + 1) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float half = itemHeight / 2f;
        canvas.drawLine(0, centerY - half, getWidth(), centerY - half, linePaint);
        canvas.drawLine(0, centerY + half, getWidth(), centerY + half, linePaint);

        // Only rows within offset + 1 rows of the centre are drawn: with 40 px rows, offset 1 and
        // scrollPos 100, rows 0 to 5 qualify before clamping to the list.
        int first = Math.max(0, (int) Math.floor((scrollPos - (offset + 1) * itemHeight) / itemHeight));
        int last = Math.min(items.size() - 1, (int) Math.ceil((scrollPos + (offset + 1) * itemHeight) / itemHeight));
        for (int i = first; i <= last; i++) {
            float rowCenter = centerY + i * itemHeight - scrollPos;
            // Distance from the centre line in rows, capped at 1 so rows further away look the
            // same.
            float distance = Math.min(1f, Math.abs(rowCenter - centerY) / itemHeight);
            // The centred row is full size and coloured; the others shrink and fade to grey.
            textPaint.setTextSize(textSize * (1f - 0.2f * distance));
            // The colour switches to grey once a row is half a row from the centre; a full row
            // away it is drawn at 80% size and alpha 153.
            textPaint.setColor(distance < 0.5f ? SELECTED_COLOR : OTHER_COLOR);
            textPaint.setAlpha((int) (255 * (1f - 0.4f * distance)));
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Subtracting half of ascent plus descent puts the text's vertical middle on the row
            // centre.
            canvas.drawText(items.get(i), centerX, rowCenter - (fm.ascent + fm.descent) / 2f, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets a disabled or empty wheel pass the gesture on.
        if (!isEnabled() || items.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Touching stops any fling or snap so the wheel stays under the finger.
                scroller.forceFinished(true);
                lastY = downY = event.getY();
                dragged = false;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement counts as a drag only past the touch slop; lastY is reset there so the
                // slop distance is not applied as a jump.
                if (!dragged && Math.abs(event.getY() - downY) > touchSlop) {
                    dragged = true;
                    lastY = event.getY();
                }
                if (dragged) {
                    // Moving the finger up increases scrollPos, which is clamped to half a row
                    // beyond each end.
                    scrollPos = Math.max(-itemHeight / 2f,
                            Math.min(maxScroll() + itemHeight / 2f, scrollPos + lastY - event.getY()));
                    lastY = event.getY();
                    updateSelection();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                userScroll = true;
                if (dragged) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float velocity = velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        // Velocity is negated because a downward finger speed means scrolling
                        // toward lower positions; the fling stays between 0 and maxScroll and
                        // settle runs when it finishes.
                        scroller.fling(0, Math.round(scrollPos), 0, (int) -velocity, 0, 0, 0, maxScroll());
                        invalidate();
                    } else {
                        settle();
                    }
                } else {
                    // A tap on a row above or below the selection scrolls to that row.
                    float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                    // Rows from the centre, rounded: a tap 45 px below the centre with 40 px rows
                    // gives 1, the next row; scrollToIndex clamps past the ends.
                    int rows = Math.round((event.getY() - centerY) / itemHeight);
                    scrollToIndex(selectedIndex + rows);
                    performClick();
                }
                recycleTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                userScroll = true;
                settle();
                recycleTracker();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void recycleTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollPos = scroller.getCurrY();
            updateSelection();
            invalidate();
            if (scroller.isFinished()) {
                settle();
            }
        } else if (userScroll) {
            settle();
        }
    }

    /** Snaps to the nearest row, or, when already on one, reports it. */
    private void settle() {
        updateSelection();
        int target = selectedIndex * itemHeight;
        // Off the row: animate there in 150 ms; computeScroll calls settle again when the snap
        // finishes, and that pass reports.
        if (Math.round(scrollPos) != target) {
            scroller.startScroll(0, Math.round(scrollPos), 0, target - Math.round(scrollPos), 150);
            invalidate();
            return;
        }
        scrollPos = target;
        if (userScroll) {
            userScroll = false;
            if (selectedIndex != reportedIndex && !items.isEmpty()) {
                reportedIndex = selectedIndex;
                if (onWheelViewListener != null) {
                    // Reports index plus offset: row 2 with offset 1 arrives as 3.
                    onWheelViewListener.onSelected(selectedIndex + offset, items.get(selectedIndex));
                }
            }
        }
    }

    private void scrollToIndex(int index) {
        int target = clampIndex(index) * itemHeight;
        // Tap scrolls take 200 ms and settle on arrival like any other user scroll.
        scroller.startScroll(0, Math.round(scrollPos), 0, target - Math.round(scrollPos), 200);
        invalidate();
    }

    private void updateSelection() {
        // Half-way rounds up: with 40 px rows, scrollPos 59 selects row 1 and 60 selects row 2.
        selectedIndex = clampIndex(Math.round(scrollPos / itemHeight));
    }
}
