/*
 * Stand-in for Umeng share (com.umeng.socialize, not served by Maven Central). open() hands the
 * link to the system share sheet (ACTION_SEND chooser, text/plain: title, description and link);
 * the platform list is not shown and no share result is reported to the listener.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private UMWeb web;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        return this;
    }

    public void open() {
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(web.getTitle())) text.append(web.getTitle()).append('\n');
        if (!TextUtils.isEmpty(web.getDescription())) text.append(web.getDescription()).append('\n');
        // Only text is sent; the UMWeb's thumbnail is dropped, while Umeng shares the page as a
        // card with it.
        text.append(web.toUrl());
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (!TextUtils.isEmpty(web.getTitle())) send.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        activity.startActivity(Intent.createChooser(send, null));
    }
}
