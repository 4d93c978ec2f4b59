// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview), which no registry serves.
// Written from this app's callers only.
package com.baoyz.swipemenulistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * ListView whose rows hide a menu of buttons at one side. A horizontal swipe on a row (towards
 * {@link #DIRECTION_LEFT} by default) slides the row aside and reveals its menu; releasing past
 * half the menu's width leaves it open. A tap on a button calls the
 * {@link OnMenuItemClickListener}, and the menu closes unless the listener returns true. A touch
 * anywhere else while a menu is open only closes it. Each row's menu comes from the
 * {@link SwipeMenuCreator}; without one the list behaves like a plain ListView.
 */
public class SwipeMenuListView extends ListView {

    /** Swipe leftwards; the menu sits at the right end of the row. */
    public static final int DIRECTION_LEFT = 1;
    /** Swipe rightwards; the menu sits at the left end of the row. */
    public static final int DIRECTION_RIGHT = -1;

    private static final int ANIMATION_MS = 150;

    /** Told which menu button of which row was tapped. */
    public interface OnMenuItemClickListener {

        /** @return true to keep the menu open, false to close it */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    /**
     * The library also offers swipe and menu-state listeners; this stub keeps only the item click
     * listener.
     */
    private OnMenuItemClickListener onMenuItemClickListener;
    private int direction = DIRECTION_LEFT;
    private final int touchSlop;

    private float downX;
    private float downY;
    private float startOffset;
    private SwipeRow touchedRow;
    private SwipeRow openRow;
    private boolean swiping;
    private boolean scrollingVertically;
    private boolean swallowing;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
        refreshRows();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        onMenuItemClickListener = listener;
    }

    /** {@link #DIRECTION_LEFT} or {@link #DIRECTION_RIGHT}. */
    public void setSwipeDirection(int direction) {
        this.direction = direction == DIRECTION_RIGHT ? DIRECTION_RIGHT : DIRECTION_LEFT;
        refreshRows();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        openRow = null;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    private void refreshRows() {
        openRow = null;
        invalidateViews();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            swiping = false;
            scrollingVertically = false;
            swallowing = false;
            downX = ev.getX();
            downY = ev.getY();
            touchedRow = rowAt((int) downX, (int) downY);
            if (openRow != null && !(touchedRow == openRow && openRow.isInMenu(downX, downY))) {
                openRow.animateTo(0);
                openRow = null;
                swallowing = true;
            }
            startOffset = touchedRow == null ? 0 : touchedRow.offset;
        }
        if (swallowing) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                swallowing = false;
            }
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startSwipeIfHorizontal(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (!swiping && action == MotionEvent.ACTION_MOVE && startSwipeIfHorizontal(ev)) {
            // The list stops tracking this gesture: no scrolling, press state or item click.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (!swiping) {
            return super.onTouchEvent(ev);
        }
        if (action == MotionEvent.ACTION_MOVE) {
            touchedRow.setOffset(startOffset + ev.getX() - downX);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            swiping = false;
            // Only the drag distance decides whether the menu opens here; the library's row also
            // watches for a fast fling and opens or closes on it however short the drag.
            if (Math.abs(touchedRow.offset) > touchedRow.menuWidth / 2f) {
                touchedRow.animateTo(touchedRow.openOffset());
                openRow = touchedRow;
            } else {
                touchedRow.animateTo(0);
                if (openRow == touchedRow) {
                    openRow = null;
                }
            }
        }
        return true;
    }

    private boolean startSwipeIfHorizontal(MotionEvent ev) {
        if (swiping) {
            return true;
        }
        if (scrollingVertically || touchedRow == null || !touchedRow.hasMenu()) {
            return false;
        }
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        if (dy > touchSlop && dy >= dx) {
            scrollingVertically = true;
            return false;
        }
        if (dx > touchSlop && dx > dy) {
            swiping = true;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
        return false;
    }

    private SwipeRow rowAt(int x, int y) {
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeRow ? (SwipeRow) child : null;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /** One list row: the adapter's view over a strip of menu buttons that slides in beside it. */
    private class SwipeRow extends FrameLayout {

        private View content;
        private final LinearLayout menuView;
        private SwipeMenu menu;
        private SwipeMenuCreator menuMadeBy;
        private int menuDirection;
        private int position;
        private int menuWidth;
        private float offset;
        private ValueAnimator animator;

        SwipeRow(Context context) {
            super(context);
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            addView(menuView);
        }

        void bind(View newContent, int position) {
            if (newContent != content) {
                if (content != null) {
                    removeView(content);
                }
                ViewGroup.LayoutParams lp = newContent.getLayoutParams();
                if (newContent.getParent() instanceof ViewGroup) {
                    ((ViewGroup) newContent.getParent()).removeView(newContent);
                }
                addView(newContent, 0, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        lp != null ? lp.height : LayoutParams.WRAP_CONTENT));
                content = newContent;
            }
            if (this.position != position) {
                // A recycled row shows another item: it starts closed.
                if (openRow == this) {
                    openRow = null;
                }
                if (animator != null) {
                    animator.cancel();
                }
            }
            this.position = position;
            if (menu == null || menuMadeBy != menuCreator || menuDirection != direction) {
                buildMenu();
            }
            setOffset(openRow == this ? offset : 0);
        }

        private void buildMenu() {
            menu = new SwipeMenu();
            menuMadeBy = menuCreator;
            menuDirection = direction;
            if (menuCreator != null) {
                // The library sets the menu's view type from the adapter's item view type before
                // calling the creator, so a creator can build different menus per type; this
                // stub's SwipeMenu has no view type, and every row's creator call looks the same.
                menuCreator.create(menu);
            }
            menuView.removeAllViews();
            menuWidth = 0;
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                final int index = i;
                SwipeMenuItem item = items.get(i);
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                button.setText(item.getTitle());
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                button.setTextColor(item.getTitleColor());
                if (item.getBackground() != 0) {
                    button.setBackgroundResource(item.getBackground());
                }
                int width = item.getWidth() > 0 ? item.getWidth() : dp(80);
                menuWidth += width;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean keepOpen = onMenuItemClickListener != null
                                && onMenuItemClickListener.onMenuItemClick(position, menu, index);
                        if (!keepOpen) {
                            animateTo(0);
                            if (openRow == SwipeRow.this) {
                                openRow = null;
                            }
                        }
                    }
                });
                menuView.addView(button, new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
            }
            menuView.setLayoutParams(new FrameLayout.LayoutParams(menuWidth, LayoutParams.MATCH_PARENT,
                    (menuDirection == DIRECTION_LEFT ? Gravity.END : Gravity.START) | Gravity.CENTER_VERTICAL));
        }

        boolean hasMenu() {
            return menuWidth > 0;
        }

        float openOffset() {
            return -direction * menuWidth;
        }

        void setOffset(float value) {
            float open = openOffset();
            offset = Math.max(Math.min(0, open), Math.min(Math.max(0, open), value));
            if (content != null) {
                content.setTranslationX(offset);
            }
            // Closed, the menu sits just outside the row's edge and is clipped away.
            menuView.setTranslationX(offset + direction * menuWidth);
        }

        void animateTo(float target) {
            if (animator != null) {
                animator.cancel();
            }
            animator = ValueAnimator.ofFloat(offset, target);
            animator.setDuration(ANIMATION_MS);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setOffset((Float) animation.getAnimatedValue());
                }
            });
            animator.start();
        }

        /** Whether the point (in list coordinates) falls on the visible menu buttons. */
        boolean isInMenu(float x, float y) {
            float left = getLeft() + menuView.getLeft() + menuView.getTranslationX();
            return y >= getTop() && y < getBottom() && x >= left && x < left + menuWidth;
        }
    }

    /** Wraps the app's adapter so that each of its rows sits in a {@link SwipeRow}. */
    private class MenuAdapter implements WrapperListAdapter {

        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeRow row = convertView instanceof SwipeRow ? (SwipeRow) convertView : new SwipeRow(getContext());
            View content = adapter.getView(position, row.content, row);
            row.bind(content, position);
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
