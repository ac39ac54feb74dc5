// Stand-in for SmartRefreshLayout 1.x (outside library, no registry serves it): a layout around
// one scrolling child. Pulling down while the child is at its top refreshes; pulling up while it
// is at its bottom loads more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final int touchSlop;
    private final int triggerDistance;
    private OnRefreshLoadMoreListener listener;
    private boolean refreshing;
    private boolean loading;
    private boolean noMoreData;
    private float downY;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int drag;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * getResources().getDisplayMetrics().density);
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.listener = listener;
    }

    @Override
    public void finishRefresh() {
        // This stub only clears the flag, unlike SmartRefreshLayout, which also animates its
        // header back closed.
        refreshing = false;
    }

    @Override
    public void finishLoadMore() {
        loading = false;
    }

    @Override
    public void finishLoadMoreWithNoMoreData() {
        loading = false;
        noMoreData = true;
    }

    private boolean idle() {
        return listener != null && getChildCount() > 0 && !refreshing && !loading;
    }

    private void detectDrag(float dy) {
        if (drag == 0 && dy > touchSlop && idle() && !getChildAt(0).canScrollVertically(-1)) {
            drag = 1;
        } else if (drag == 0 && dy < -touchSlop && idle() && !noMoreData
                && !getChildAt(0).canScrollVertically(1)) {
            drag = -1;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            drag = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            detectDrag(ev.getY() - downY);
        }
        return drag != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                drag = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                detectDrag(dy);
                if (drag != 0) {
                    float offset = drag > 0 ? Math.max(0, dy) : Math.min(0, dy);
                    // This stub shows no header or footer and only shifts the child by half the
                    // pull, unlike SmartRefreshLayout, which draws a header or footer during the
                    // pull.
                    getChildAt(0).setTranslationY(offset / 2);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (drag > 0 && dy >= triggerDistance) {
                    refreshing = true;
                    noMoreData = false;
                    endDrag();
                    listener.onRefresh(this);
                    return true;
                } else if (drag < 0 && -dy >= triggerDistance) {
                    loading = true;
                    endDrag();
                    listener.onLoadMore(this);
                    return true;
                }
                endDrag();
                return true;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                return true;
            default:
                return true;
        }
    }

    private void endDrag() {
        if (drag != 0) {
            View child = getChildAt(0);
            child.animate().translationY(0).start();
        }
        drag = 0;
    }
}
