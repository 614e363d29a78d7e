/*
 * Stand-in for Umeng share (com.umeng.socialize, not served by Maven Central): the platforms the
 * app lists. The stand-in hands every share to the system share sheet, whatever the platform.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Umeng's enum has many more platforms than these five.
     */
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, WEIXIN_FAVORITE
}
