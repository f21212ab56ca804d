package com.garvorio.base.util;

/**
 * Process-wide switches.
 */
public class ParamsHolder {
    /** True when ads are turned off; the back-to-front splash ad is then skipped. */
    public static boolean isAdvClose;
}
