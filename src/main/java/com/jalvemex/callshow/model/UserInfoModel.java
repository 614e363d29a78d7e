/*
 * Holds the logged-in account. CallShowService uses userName as the prefix of per-user preference
 * keys, such as userName + "ENDTIME", and sends sessionId with the endTime and share requests.
 */
package com.jalvemex.callshow.model;

/**
 * A row of user_info: the logged-in account.
 */
public class UserInfoModel {
    /**
     * Per-user settings are stored under keys that begin with this value, so changing it hides the
     * values saved earlier.
     */
    private String userName;
    private String password;
    private String sessionId;
    /**
     * Plain int codes with no checks in this class.
     */
    private int role;
    private int loginStatus;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }
}
