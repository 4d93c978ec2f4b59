// Stand-in for the NetEase NIM UIKit (com.netease.nim.uikit), which no registry serves.
// Written from this app's callers only.
package com.netease.nim.uikit.common.ui.ptr2;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Layout around one scrolling child (a list, a RecyclerView, a ScrollView...). Dragging down
 * while the child is at its top, past a threshold, shows a "refreshing" header and calls
 * {@link OnRefreshListener#onPullDownToRefresh()}; dragging up while the child is at its end
 * shows a "loading" footer and calls {@link OnRefreshListener#onPullUpToRefresh()}. A shorter
 * drag springs back. The caller ends the states with {@link #setRefreshing(boolean)} (which ends
 * both) or {@link #setLoadMore(boolean)}; no new pull starts while one is running.
 */
public class PullToRefreshLayout extends FrameLayout {

    /** Told when a pull asks for fresh data (down) or for more data (up). */
    public interface OnRefreshListener {

        void onPullDownToRefresh();

        void onPullUpToRefresh();
    }

    private static final float DRAG_RATE = 0.5f;
    private static final int ANIMATION_MS = 200;

    private final int touchSlop;
    private final int indicatorHeight;
    private final TextView header;
    private final TextView footer;
    private OnRefreshListener listener;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean dragging;
    private int dragDirection;
    private float startY;
    private float offset;
    private ValueAnimator animator;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics());
        header = indicator(Gravity.TOP);
        footer = indicator(Gravity.BOTTOM);
        setOffset(0);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** true shows the refreshing header (without calling the listener); false ends refresh and load-more. */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            this.refreshing = true;
            header.setText("正在刷新...");
            animateTo(indicatorHeight);
        } else {
            this.refreshing = false;
            loadingMore = false;
            animateTo(0);
        }
    }

    /** Whether a refresh or a load-more is running. */
    public boolean isRefreshing() {
        return refreshing || loadingMore;
    }

    /** true shows the loading footer (without calling the listener); false ends load-more. */
    public void setLoadMore(boolean loadMore) {
        if (loadMore) {
            loadingMore = true;
            footer.setText("正在加载...");
            animateTo(-indicatorHeight);
        } else {
            loadingMore = false;
            if (!refreshing) {
                animateTo(0);
            }
        }
    }

    /** Shows the refreshing header and calls {@link OnRefreshListener#onPullDownToRefresh()}. */
    public void autoRefresh() {
        setRefreshing(true);
        if (listener != null) {
            listener.onPullDownToRefresh();
        }
    }

    private TextView indicator(int gravity) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.GRAY);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, indicatorHeight, gravity));
        return view;
    }

    /** The wrapped child: the first one that is not an indicator. */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDragIfPulled(ev.getY());
                }
                if (dragging) {
                    float pulled = (ev.getY() - startY) * DRAG_RATE;
                    float limit = 3f * indicatorHeight;
                    setOffset(dragDirection > 0 ? Math.max(0, Math.min(limit, pulled))
                            : Math.min(0, Math.max(-limit, pulled)));
                    boolean enough = Math.abs(offset) >= indicatorHeight;
                    if (dragDirection > 0) {
                        header.setText(enough ? "松开刷新" : "下拉刷新");
                    } else {
                        footer.setText(enough ? "松开加载更多" : "上拉加载更多");
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    finishDrag();
                }
                return true;
            default:
                return dragging;
        }
    }

    private void startDragIfPulled(float y) {
        View content = content();
        if (dragging || refreshing || loadingMore || !isEnabled() || content == null) {
            return;
        }
        float dy = y - startY;
        if (dy > touchSlop && !content.canScrollVertically(-1)) {
            dragDirection = 1;
        } else if (dy < -touchSlop && !content.canScrollVertically(1)) {
            dragDirection = -1;
        } else {
            return;
        }
        dragging = true;
        startY = y;
        if (animator != null) {
            animator.cancel();
        }
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void finishDrag() {
        if (Math.abs(offset) < indicatorHeight) {
            animateTo(0);
        } else if (dragDirection > 0) {
            setRefreshing(true);
            if (listener != null) {
                listener.onPullDownToRefresh();
            }
        } else {
            setLoadMore(true);
            if (listener != null) {
                listener.onPullUpToRefresh();
            }
        }
    }

    private void setOffset(float value) {
        offset = value;
        View content = content();
        if (content != null) {
            content.setTranslationY(value);
        }
        // Both indicators sit just outside the layout's edges and slide in with the child.
        header.setTranslationY(value - indicatorHeight);
        footer.setTranslationY(value + indicatorHeight);
    }

    private void animateTo(float target) {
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
}
