// Stand-in for the handwriting-pad library's DisplayUtil: dp to pixels.
package android.king.signature.util;

import android.content.Context;

public class DisplayUtil {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
