/*
 * Gathers what a sign-in answer can carry: identity fields, the login token, and int flags for
 * agreement, binding, real name and login state. Only password and type have setters; every other
 * field is read-only once filled, and the int flags read as 0 when unset.
 */
package com.EldaLio.api.model;

/**
 * A sign-in answer (account, code, register and fast login). password is set by the presenters to
 * what the user typed; status also serves getBindStatus (0 = no bind reminder), phone also
 * getMobileNum.
 */
public class LoginResponse {

    private String account;
    private String userName;
    private String password;
    private String nickname;
    private String uid;
    private String userCode;
    private String loginToken;
    private String extra;
    private String type;
    private int status;
    private int loginStatus;
    private int agreeFlag;
    private int bindFlag;
    private String bindValue;
    private int realNameCode;
    private int realNameFlag;
    private int realNameState;
    /**
     * updateFlag is a String, unlike the int flags around it, so compare it as text.
     */
    private String updateFlag;
    private String phone;

    public String getAccount() {
        return account;
    }

    /**
     * Returns the same account field as getAccount, so the two getters never differ.
     */
    public String getAccountName() {
        return account;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Replaces whatever password the answer carried, so later reads of getPassword return the
     * value set here.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUid() {
        return uid;
    }

    public String getUserCode() {
        return userCode;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public String getExtra() {
        return extra;
    }

    public String getType() {
        return type;
    }

    /**
     * Lets a caller replace the answer's type after loading.
     */
    public void setType(String type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Reads the same status field as getStatus, so the two always agree.
     */
    public int getBindStatus() {
        return status;
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public int getAgreeFlag() {
        return agreeFlag;
    }

    public int getBindFlag() {
        return bindFlag;
    }

    public String getBindValue() {
        return bindValue;
    }

    public int getRealNameCode() {
        return realNameCode;
    }

    public int getRealNameFlag() {
        return realNameFlag;
    }

    public int getRealNameState() {
        return realNameState;
    }

    public String getUpdateFlag() {
        return updateFlag;
    }

    public String getPhone() {
        return phone;
    }

    public String getMobileNum() {
        return phone;
    }
}
