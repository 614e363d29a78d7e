/*
 * Stand-in for Umeng share (com.umeng.socialize, not served by Maven Central): a picture given by URL.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String url;

    /**
     * Keeps only the URL; Umeng's UMImage loads the picture.
     */
    public UMImage(Context context, String url) {
        this.url = url;
    }
}
