/*
 * Tells device vendors apart by an exact, case-insensitive match on Build.MANUFACTURER. Huawei
 * also covers Honor, and a null manufacturer answers false to every check.
 */
package com.EldaLio.utils.helper.number.notch;

import android.os.Build;

/**
 * Which vendor's ROM the device runs, from Build.MANUFACTURER.
 */
class RomUtils {

    static boolean isHuawei() {
        return is("huawei") || is("honor");
    }

    static boolean isOppo() {
        return is("oppo");
    }

    /** vivo (its notch API is "FtFeature"). */
    static boolean isFt() {
        return is("vivo");
    }

    static boolean isMiui() {
        return is("xiaomi");
    }

    /**
     * The whole string must match: a manufacturer value that has extra text around the name
     * matches none of the checks.
     */
    private static boolean is(String manufacturer) {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.equalsIgnoreCase(manufacturer);
    }
}
