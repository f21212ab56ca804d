// Stand-in for the handwriting-pad library's StatusBarCompat: the status bar's height.
package android.king.signature.util;

import android.content.Context;

public class StatusBarCompat {
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
