/*
 * Encodes an int's decimal text as unpadded, unwrapped, URL-safe Base64.
 */
package com.garvorio.base.util;

import android.util.Base64;

/**
 * Turns a number (e.g. the version code sent as the "validate" request header) into an opaque
 * token: URL-safe Base64 of its decimal digits, so 12 gives "MTI".
 */
public class IdEncryptUtil {

    public static String encrypt(int id) {
        // Padding is dropped, so 7 gives "Nw" rather than "Nw==".
        return Base64.encodeToString(String.valueOf(id).getBytes(),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
