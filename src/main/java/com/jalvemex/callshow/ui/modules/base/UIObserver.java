/*
 * Wraps one Activity so it can be finished through UIPublisher. finish(Activity) acts only when
 * given the wrapped instance, and finishWithExit also terminates the process.
 */
package com.jalvemex.callshow.ui.modules.base;

import android.app.Activity;

public class UIObserver {
    private Activity activity;

    public UIObserver(Activity activity) {
        this.activity = activity;
    }

    public void finish() {
        if (activity != null) {
            activity.finish();
        }
    }

    public void finish(Activity activity) {
        if (activity.equals(this.activity)) {
            activity.finish();
        }
    }

    public void finishWithExit() {
        finish();
        System.exit(0);
    }
}
