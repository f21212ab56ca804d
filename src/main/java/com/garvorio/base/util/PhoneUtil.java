/*
 * Validates phone numbers with one regular expression.
 */
package com.garvorio.base.util;

public class PhoneUtil {

    /**
     * A mainland mobile number: 11 digits starting with 1, e.g. "13800138000".
     */
    public static boolean isPhoneNumber(String phone) {
        // matches needs the whole string to fit, so "+86…" fails.
        return phone != null && phone.matches("1\\d{10}");
    }
}
