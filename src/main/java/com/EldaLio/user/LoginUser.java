/*
 * Adds to User the way a login was made, and exposes the user name and password as getName and
 * getPsw. isLogin holds only once a non-empty uid has been set.
 */
package com.EldaLio.user;

/**
 * A saved login: the name and password typed (or the phone and code), and how the login was made.
 * Stored in the saved-account lists, so Serializable through User.
 */
public class LoginUser extends User {
    private static final long serialVersionUID = 1L;

    public enum LoginType {ACCOUNT_PWD, PHONE_CODE, FAST_LOGIN}

    /**
     * May be null: UserManager builds its users without a type.
     */
    private final LoginType type;

    public LoginUser(String name, String psw, LoginType type) {
        // The uid starts null, so a new LoginUser is not logged in until setUid gives it one.
        super(name, psw, null);
        this.type = type;
    }

    public String getName() {
        return getUserName();
    }

    public String getPsw() {
        return getPwd();
    }

    public LoginType getType() {
        return type;
    }

    /**
     * Logged in once the server's uid is known.
     */
    public boolean isLogin() {
        return getUid() != null && getUid().length() > 0;
    }
}
