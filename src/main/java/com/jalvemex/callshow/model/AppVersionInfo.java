/*
 * Holds the single version code read from the server's version reply. It stays 0 when the key is
 * missing.
 */
package com.jalvemex.callshow.model;

/**
 * 服务器上的版本信息
 */
public class AppVersionInfo {
    private int versioncode;

    public int getVersioncode() {
        return versioncode;
    }

    public void setVersioncode(int versioncode) {
        this.versioncode = versioncode;
    }
}
