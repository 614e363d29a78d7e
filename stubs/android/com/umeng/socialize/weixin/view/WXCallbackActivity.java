package com.umeng.socialize.weixin.view;

import android.app.Activity;

/**
 * Stand-in for Umeng share's com.umeng.socialize.weixin.view.WXCallbackActivity (share-wx, not
 * served): the app only extends it (wxapi.WXEntryActivity). No share callback handling here.
 */
public class WXCallbackActivity extends Activity {
}
