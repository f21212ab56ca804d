// Stand-in for the Qiniu Android SDK's StringUtils, with the two checks the app calls.
package com.qiniu.android.utils;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
