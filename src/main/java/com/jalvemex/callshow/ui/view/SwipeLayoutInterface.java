/*
 * Contract for a swipeable layout: report its current status, open it, close it.
 */
package com.jalvemex.callshow.ui.view;

/**
 * 侧拉接口
 */
public interface SwipeLayoutInterface {
    SwipeLayout.Status getCurrentStatus();
    void open();
    void close();
}
