/*
 * Process-wide registry of UIObserver objects for closing activities together. subscribe adds an
 * observer and cancel removes one. finish(Activity) asks each observer to close that activity if
 * it wraps it. finish() closes every wrapped activity and empties the list, and exit() does the
 * same, then ends the process.
 */
package com.jalvemex.callshow.ui.modules.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UIPublisher {

    public List<UIObserver> list = new ArrayList<>();
    private static UIPublisher publisher;

    private UIPublisher() {
    }

    public static UIPublisher getInstance() {
        if (publisher == null) {
            synchronized (UIPublisher.class) {
                publisher = new UIPublisher();
            }
        }
        return publisher;
    }

    public void subscribe(UIObserver observer) {
        list.add(observer);
    }

    public void cancel(UIObserver observer) {
        list.remove(observer);
    }

    public void exit() {
        finish();
        System.exit(0);
    }
    public void finish(Activity activity) {
        if (list != null) {
            for (UIObserver observer : list) {
                observer.finish(activity);
            }
        }
    }

    public void finish() {
        if (list != null) {
            for (UIObserver observer : list) {
                observer.finish();
            }
        }
        // Clearing after the loop means later calls see no observers whose activities were already
        // finished.
        list.clear();
    }
}
