/*
 * Keeps the session user in memory and writes it with Java serialization to a file in external
 * storage. saveUser first replaces the in-memory user and then writes the file. readUser reads the
 * file on its own and does not set the in-memory user, so after a restart getUser stays empty
 * until saveUser runs. Every method synchronizes on the single instance.
 */
package com.EldaLio.user;

import android.os.Environment;

import com.EldaLio.common.LApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The current user of this session, and its copy saved on disk (external storage,
 * <pkg>/User, the file that SwitchAccountPopupEditText deletes with the account record) that
 * readUser gives back after a restart. cleanUser ends the session and keeps the saved copy.
 */
public class UserManager {

    private static UserManager instance;
    private LoginUser user;

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    /**
     * Never null: nobody logged in gives a user without name and uid.
     */
    public synchronized LoginUser getUser() {
        if (user == null) {
            // The placeholder is kept, so callers get the same empty object until saveUser or
            // cleanUser replaces it.
            user = new LoginUser(null, null, null);
        }
        return user;
    }

    public synchronized void saveUser(String userName, String pwd, String uid) {
        // The login type is not known here, so the user kept and written always has a null type.
        user = new LoginUser(userName, pwd, null);
        user.setUid(uid);
        File file = userFile();
        // The result of mkdirs is not checked. If the folder is missing, opening the stream throws
        // and the exception is printed, while the in-memory user has already been replaced.
        file.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(user);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The saved user, or null when none is saved.
     */
    public synchronized User readUser() {
        File file = userFile();
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            // The cast works for the LoginUser that saveUser writes, since it is a User. Any read
            // or class error is printed and gives null, the same as a missing file.
            return (User) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public synchronized void cleanUser() {
        // Only the in-memory user is dropped. The next getUser returns a fresh empty user, and the
        // file stays for readUser.
        user = null;
    }

    private static File userFile() {
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                + LApplication.getAppContext().getPackageName() + "/User");
    }
}
