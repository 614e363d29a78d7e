package cn.ljp.swipemenu;

/**
 * Stand-in for the swipe-menu library's SwipeMenuStateListener (cn.ljp.swipemenu, not served).
 */
public interface SwipeMenuStateListener {
    void menuIsOpen(boolean isOpen);
}
