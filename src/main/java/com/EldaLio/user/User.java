/*
 * Holds the three login fields. Name and password are fixed at construction; only the uid can
 * change afterwards, through setUid. Java serialization writes all three fields, and
 * serialVersionUID must keep its value for files already written to read back.
 */
package com.EldaLio.user;

import java.io.Serializable;

/**
 * A signed-in user as the SDK keeps it: name, password and the server's uid. Serializable, as it
 * is stored on disk.
 */
public class User implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userName;
    private String pwd;
    private String uid;

    public User(String userName, String pwd, String uid) {
        this.userName = userName;
        this.pwd = pwd;
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getPwd() {
        return pwd;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
