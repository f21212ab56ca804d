// Stand-in for the handwriting-pad library's SystemUtil: a measure spec for a popup's content from the popup's width or height.
package android.king.signature.util;

import android.view.View;
import android.view.ViewGroup;

public class SystemUtil {
    /** WRAP_CONTENT lets the content take what it needs; a size in pixels is kept exactly. */
    public static int makeDropDownMeasureSpec(int size) {
        if (size == ViewGroup.LayoutParams.WRAP_CONTENT || size == ViewGroup.LayoutParams.MATCH_PARENT) {
            return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }
}
