/*
 * Plain holder of the user code, name and token handed to LoginListener.loginSuccess; fields stay
 * null until their setters run.
 */
package com.EldaLio.common;

/**
 * What the game receives after a login.
 */
public class LoginMessageInfo {
    private String userCode;
    private String userName;
    /**
     * The token is stored as given, with no parsing or expiry kept here.
     */
    private String loginToken;

    public LoginMessageInfo() {
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }
}
