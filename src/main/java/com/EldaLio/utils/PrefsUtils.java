/*
 * Small values, and Base64 text of Java-serialized objects, go into one private SharedPreferences
 * file, written with apply so the disk write happens in the background. The switch-account list is
 * a serialized ArrayList of LoginUser in its own file. It is read whole, changed in memory and
 * written whole back, so every change rewrites the file. saveLoginUser also keeps the account
 * drop-down record under key_saveUsers in the preferences. Many public methods are aliases that
 * delegate unchanged.
 */
package com.EldaLio.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Base64;

import com.EldaLio.common.LApplication;
import com.EldaLio.user.LoginUser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The SDK's local store.
 * - Flags, counters and serialized objects (the auto-login user, the drop-down record lists) in
 *   SharedPreferences.
 * - The saved logins of the switch-account list in the file SwitchUsers, under
 *   &lt;external storage&gt;/&lt;package&gt;/ as SwitchAccountPopupEditText expects, or in the app's
 *   files dir when that folder cannot be written. The list is oldest first.
 */
public class PrefsUtils {
    private static final String PREFS_NAME = "okgame_sdk_prefs";
    private static final String SWITCH_USERS_FILE = "SwitchUsers";
    private static final String KEY_LAST_ACCOUNT = "lastAccount";
    private static final String KEY_LAST_PASSWORD = "lastPassword";
    private static final String KEY_SAVED_PHONE = "savedPhone";

    private static SharedPreferences prefs(Context context) {
        // Always goes through the application context, so passing an activity works the same as
        // passing the application.
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // ---- flags and counters

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, Boolean value) {
        // The value is unboxed, so a null Boolean throws NullPointerException.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void put(Context context, String key, Object value) {
        // Booleans are stored as real boolean entries that getBoolean can read. Everything else,
        // even a String or an Integer, is serialized, and only getObject can read it back.
        if (value instanceof Boolean) {
            putBoolean(context, key, (Boolean) value);
        } else {
            putObject(context, key, value);
        }
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    // ---- serialized objects

    public static void putObject(Context context, String key, Object value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The whole object graph must be Serializable. Otherwise writeObject throws, the error
            // is printed and the key keeps its old value.
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            // Base64.DEFAULT adds line breaks, which decoding with the same flag accepts.
            prefs(context).edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveObject(Context context, String key, Object value) {
        putObject(context, key, value);
    }

    /**
     * The object stored under key, or null.
     */
    public static Object getObject(Context context, String key) {
        String text = prefs(context).getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            // The classes read back must still have a matching serialVersionUID; otherwise reading
            // fails and null is returned.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Object readObject(Context context, String key) {
        return getObject(context, key);
    }

    public static void remove(Context context, String key) {
        // Removes any kind of entry, flag or object alike.
        prefs(context).edit().remove(key).apply();
    }

    public static void removeObject(Context context, String key) {
        remove(context, key);
    }

    // ---- last account typed in, and the bound phone

    public static void saveAccount(Context context, String account, String pwd) {
        // Both values are written in one edit, so they change together. A null value removes its
        // key.
        prefs(context).edit().putString(KEY_LAST_ACCOUNT, account).putString(KEY_LAST_PASSWORD, pwd).apply();
    }

    static String getLastAccount(Context context) {
        // Package-private; code outside this package reads it through LastAccountStore.
        return prefs(context).getString(KEY_LAST_ACCOUNT, null);
    }

    public static void savePhone(String phone) {
        // The phone is dropped without a word when the application context does not exist yet.
        Context context = LApplication.getAppContext();
        if (context != null) {
            prefs(context).edit().putString(KEY_SAVED_PHONE, phone).apply();
        }
    }

    // ---- the switch-account list (file SwitchUsers)

    /**
     * The saved logins, oldest first; null when none were saved.
     */
    @SuppressWarnings("unchecked")
    public static List<LoginUser> readSwitchUsers() {
        File file = switchUsersFile();
        // Null covers both a missing context and a missing file, so callers must handle null as
        // well as an empty list.
        if (file == null || !file.exists()) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            try {
                // An unchecked cast: element types are only checked when an element is used.
                return (List<LoginUser>) in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // A damaged or incompatible file also gives null, which saveLoginUser then treats as
            // an empty list and writes over.
            e.printStackTrace();
            return null;
        }
    }

    public static List<LoginUser> getLoginUsers() {
        return readSwitchUsers();
    }

    public static List<LoginUser> getSavedUsers() {
        return readSwitchUsers();
    }

    public static void saveSwitchUsers(List<LoginUser> users) {
        File file = switchUsersFile();
        // Without a context nothing is written and no error is reported.
        if (file == null) {
            return;
        }
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
            try {
                // Copied into an ArrayList, so the file always holds that class whatever kind of
                // list the caller passed, and readSwitchUsers returns a list that can be changed.
                out.writeObject(new ArrayList<>(users));
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the user last in the list (most recent), replacing an entry with the same name.
     */
    public static void saveLoginUser(Context context, LoginUser user) {
        List<LoginUser> users = readSwitchUsers();
        if (users == null) {
            users = new ArrayList<>();
        }
        // Removing first keeps one entry per name and moves a repeated login to the end: [a, b]
        // becomes [b, a] when a logs in again.
        removeByName(users, user.getName());
        users.add(user);
        saveSwitchUsers(users);
        // An account + password login is also a record of the account drop-down (AccountPopupEditText).
        if (user.getType() == LoginUser.LoginType.ACCOUNT_PWD) {
            // An unchecked cast of whatever getObject returns, which is null when nothing was
            // recorded.
            List<LoginUser> records = (List<LoginUser>) getObject(context, "key_saveUsers");
            records = records == null ? new ArrayList<LoginUser>() : records;
            removeByName(records, user.getName());
            records.add(user);
            putObject(context, "key_saveUsers", records);
        }
    }

    public static void saveUser(Context context, LoginUser user) {
        saveLoginUser(context, user);
    }

    public static void removeSwitchUser(String name) {
        List<LoginUser> users = readSwitchUsers();
        // The file is rewritten only when a matching entry was actually removed.
        if (users != null && removeByName(users, name)) {
            saveSwitchUsers(users);
        }
    }

    public static void removeSavedAccount(String name) {
        removeSwitchUser(name);
    }

    private static boolean removeByName(List<LoginUser> users, String name) {
        boolean removed = false;
        Iterator<LoginUser> iterator = users.iterator();
        while (iterator.hasNext()) {
            LoginUser saved = iterator.next();
            // Null entries and a null name never match. Every entry with the name is removed, not
            // only the first.
            if (saved != null && name != null && name.equals(saved.getName())) {
                iterator.remove();
                removed = true;
            }
        }
        return removed;
    }

    private static File switchUsersFile() {
        Context context = LApplication.getAppContext();
        if (context == null) {
            return null;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), context.getPackageName());
        // Falls back when the folder neither exists nor can be made, or cannot be written, for
        // example without the storage permission. The fallback folder is the app's own, so lists
        // saved in the two places are separate and neither sees the other's entries.
        if (!(dir.isDirectory() || dir.mkdirs()) || !dir.canWrite()) {
            dir = context.getFilesDir();
        }
        return new File(dir, SWITCH_USERS_FILE);
    }

    // ---- storage permission asked before a login is saved to the list

    public static void requestPermission(Activity activity, PermissionUtils2.PermissionCallback callback) {
        // Asks only WRITE_EXTERNAL_STORAGE, with no tip; the answer comes back through
        // PermissionUtils2.handlePermissionResult like any other request.
        PermissionUtils2.requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, callback);
    }

    public static void requestStoragePermission(Activity activity, PermissionUtils2.PermissionCallback callback) {
        requestPermission(activity, callback);
    }

    public static void checkPermission(Activity activity, PermissionUtils2.PermissionCallback callback) {
        requestPermission(activity, callback);
    }
}
