/*
 * A swipe row built on ViewDragHelper: the front child is dragged left between 0 and minus the
 * back child's width. On release it settles fully open or closed, and computeScroll drives the
 * animation frame by frame. The status comes only from the front child's left edge, and listener
 * events fire on status changes. setPosition stores an index for the caller to read back.
 */
package com.jalvemex.callshow.ui.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A list row that slides left to show the actions behind it. First child: the actions (back),
 * second child: the row (front).
 */
public class SwipeLayout extends FrameLayout implements SwipeLayoutInterface {

    /**
     * Swiping covers every left edge strictly between closed and open.
     */
    public enum Status {Close, Open, Swiping}

    public interface SwipeListener {
        void onStartOpen(SwipeLayout swipeLayout);

        void onStartClose(SwipeLayout swipeLayout);

        void onOpen(SwipeLayout swipeLayout);

        void onClose(SwipeLayout swipeLayout);
    }

    private final ViewDragHelper dragHelper;
    private Status status = Status.Close;
    private SwipeListener swipeListener;
    /**
     * Only stored and returned; nothing in this class reads it.
     */
    private int position;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the front child can be dragged; touches on the back actions are not
                // captured.
                return child == front();
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return range();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // With a 200 px back child, left is held in [-200, 0]: a drag to -250 gives -200
                // and a drag to 30 gives 0.
                return Math.max(-range(), Math.min(0, left));
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                updateStatus(left);
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // A leftward fling always opens and any rightward fling closes. With no speed, it
                // opens past halfway: with range 200, left -120 opens and -80 closes.
                if (xvel < 0 || (xvel == 0 && front().getLeft() < -range() / 2)) {
                    open();
                } else {
                    close();
                }
            }
        });
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    private View front() {
        // The last child is the front; with only one child, that child is the front and range() is
        // 0.
        return getChildAt(getChildCount() - 1);
    }

    private int range() {
        // With one child or none, range is 0, so the row cannot slide at all.
        return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
    }

    private void updateStatus(int left) {
        Status last = status;
        // Closed is tested first, so with range 0 a left edge of 0 is Close, never Open.
        status = left == 0 ? Status.Close : left == -range() ? Status.Open : Status.Swiping;
        // The status is stored even with no listener, and repeated positions with the same status
        // fire nothing.
        if (swipeListener == null || last == status) return;
        if (status == Status.Open) {
            swipeListener.onOpen(this);
        } else if (status == Status.Close) {
            swipeListener.onClose(this);
        } else if (last == Status.Close) {
            swipeListener.onStartOpen(this);
        } else {
            swipeListener.onStartClose(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() > 1) {
            View back = getChildAt(0);
            // The back child is pinned to the right edge at its measured size, where the front
            // slides away to reveal it.
            back.layout(getWidth() - back.getMeasuredWidth(), 0, getWidth(), back.getMeasuredHeight());
            // A relayout keeps an open row open instead of snapping it back to closed.
            int offset = status == Status.Open ? -range() : 0;
            front().layout(offset, 0, offset + getWidth(), front().getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the move and up events coming to the drag helper after the down.
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            // Each frame advances the settle and schedules the next, until continueSettling
            // returns false.
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public Status getCurrentStatus() {
        return status;
    }

    @Override
    public void open() {
        settle(-range());
    }

    @Override
    public void close() {
        settle(0);
    }

    private void settle(int left) {
        // getChildAt(-1) returns null when there are no children, so open and close do nothing
        // then.
        if (front() == null) return;
        if (dragHelper.smoothSlideViewTo(front(), left, 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            // When the front is already at the target, no position callback fires, so the status
            // is updated directly.
            updateStatus(front().getLeft());
        }
    }
}
