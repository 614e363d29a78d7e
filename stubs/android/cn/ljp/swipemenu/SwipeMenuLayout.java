/*
 * The setters for the left menu, choke and click-to-close options only store flags that nothing in
 * this stub reads, so those options change nothing here.
 */
package cn.ljp.swipemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Stand-in for the swipe-menu library's SwipeMenuLayout (cn.ljp.swipemenu, not served): only the
 * members this app calls. The first child is the content, the last child the right menu, shown
 * while the menu is expanded; a swipe to the left expands it, a swipe to the right closes it.
 * No animation and no left menu.
 */
public class SwipeMenuLayout extends LinearLayout {

    private boolean enableSwipe = true;
    private boolean enableLeftMenu = true;
    private boolean openChoke = true;
    private boolean clickMenuAndClose = true;
    private boolean expanded;
    private float downX;
    private final int touchSlop;
    private SwipeMenuStateListener stateListener;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (menuView() != null) {
            menuView().setVisibility(GONE);
        }
    }

    private View menuView() {
        return getChildCount() > 1 ? getChildAt(getChildCount() - 1) : null;
    }

    public void setEnableSwipe(boolean enableSwipe) {
        this.enableSwipe = enableSwipe;
    }

    public void setEnableLeftMenu(boolean enableLeftMenu) {
        this.enableLeftMenu = enableLeftMenu;
    }

    public void setOpenChoke(boolean openChoke) {
        this.openChoke = openChoke;
    }

    public void setClickMenuAndClose(boolean clickMenuAndClose) {
        this.clickMenuAndClose = clickMenuAndClose;
    }

    public void setSwipeMenuStateListener(SwipeMenuStateListener listener) {
        this.stateListener = listener;
    }

    public boolean isExpandMenu() {
        return expanded;
    }

    public void expandMenuAnim() {
        setExpanded(true);
    }

    public void closeMenuAnim() {
        setExpanded(false);
    }

    private void setExpanded(boolean open) {
        if (menuView() == null || expanded == open) {
            return;
        }
        expanded = open;
        menuView().setVisibility(open ? VISIBLE : GONE);
        if (stateListener != null) {
            stateListener.menuIsOpen(open);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        }
        return enableSwipe && ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!enableSwipe) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - downX;
                if (dx < -touchSlop) {
                    expandMenuAnim();
                } else if (dx > touchSlop) {
                    closeMenuAnim();
                }
                return true;
            default:
                return true;
        }
    }
}
