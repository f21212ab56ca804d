/*
 * Shows or hides the soft keyboard for a given view through InputMethodManager.
 */
package com.garvorio.base.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputMethodUtil {

    /**
     * Shows the soft keyboard for view, or hides it.
     */
    public static void setSoftInputShow(Context context, boolean show, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            // SHOW_IMPLICIT is a request the system may decline. It takes effect only when view
            // holds input focus.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
