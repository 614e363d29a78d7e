/*
 * Stand-in for the AR camera and image-target recognition engine that HelloARActivity drives (a
 * device camera and renderer; no such engine is served by Maven Central). It opens no camera and
 * recognises nothing by itself: a target is reported only when the device side hands one in
 * through recognize(target), where target is the recognised image's web page. While a scanner is
 * started, its listener gets the target on the main thread.
 */
package com.arscan;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TargetScanner {

    public interface OnTargetListener {
        void onTargetFound(String target);
    }

    private static TargetScanner running;
    private OnTargetListener listener;

    public TargetScanner(Context context) {
    }

    public void start(OnTargetListener listener) {
        this.listener = listener;
        running = this;
    }

    public void stop() {
        listener = null;
        if (running == this) {
            running = null;
        }
    }

    /** A target recognised in the camera picture; false when no scanner is started. */
    public static boolean recognize(final String target) {
        final TargetScanner scanner = running;
        if (scanner == null || scanner.listener == null) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (scanner.listener != null) {
                    scanner.listener.onTargetFound(target);
                }
            }
        });
        return true;
    }
}
