/*
 * Drops clicks that arrive within the delay after the last accepted one and forwards the rest to
 * onFastClick.
 */
package com.jalvemex.callshow.ui.modules.base.listener;

import android.view.View;

public abstract class OnClickFastListener extends BaseClickListener {
    /**
     * Static, so all instances share it: a click accepted on one button blocks clicks on any other
     * for the delay.
     */
    private static long lastClickTime;// 最后一次点击时间
    private long DELAY_TIME = 900;// 两次连续点击时长不能小于该时间间隔

    private boolean isFastDoubleClick() {
        long timeD;
        boolean isFastDoubleClick;
        long time = System.currentTimeMillis();
        timeD = time - lastClickTime;
        // Example: last accepted at 1000 ms, a click at 1500 gives a gap of 500, under 900, so it
        // is rejected and the time stays 1000. A click at 1900 is accepted and stored. A zero or
        // negative gap is also accepted.
        if (0 < timeD && timeD < DELAY_TIME) {
            isFastDoubleClick = true;
        } else {
            lastClickTime = time;
            isFastDoubleClick = false;
        }
        return isFastDoubleClick;
    }

    @Override
    public void onClick(View v) {
        if (!isFastDoubleClick()) {
            onFastClick(v);
        }
    }

    public abstract void onFastClick(View v);

    public OnClickFastListener setDelayTime(long delayTime) {
        DELAY_TIME = delayTime;
        return this;
    }
}
