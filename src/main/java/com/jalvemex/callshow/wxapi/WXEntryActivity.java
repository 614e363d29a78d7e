/*
 * All behaviour comes from the inherited Umeng WXCallbackActivity, with nothing added.
 */
package com.jalvemex.callshow.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{
}
