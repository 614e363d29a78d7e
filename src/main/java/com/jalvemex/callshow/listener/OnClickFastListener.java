/*
 * Drops clicks that arrive too soon after the last accepted one and passes the rest to
 * onFastClick. The last-click time is static and shared by every instance, so a click on one view
 * can suppress another view's click.
 */
package com.jalvemex.callshow.listener;

import android.view.View;

/**
 * 快速点击 限制
 */
public abstract class OnClickFastListener extends BaseClickListener {

    private static long lastClickTime;
    private long DELAY_TIME = 900;

    private boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Dropped clicks leave lastClickTime unchanged, so the window runs from the last accepted
        // click: accepted at 1000 ms, 1800 is dropped and 1900 passes, because 900 is not below
        // 900. A zero or negative gap also passes.
        if (0 < timeD && timeD < DELAY_TIME) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    @Override
    public void onClick(View view) {
        if (!isFastDoubleClick()) {//非快速重复点击才响应
            onFastClick(view);
        }
    }

    public abstract void onFastClick(View view);

    /**
     * Sets the suppression window in milliseconds.
     */
    public OnClickFastListener setDelayTime(long DELAY_TIME) {
        this.DELAY_TIME = DELAY_TIME;
        return this;
    }
}
