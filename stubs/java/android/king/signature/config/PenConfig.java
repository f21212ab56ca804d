// Stand-in for the handwriting-pad library's PenConfig: the tint of the pad's tool icons.
package android.king.signature.config;

import android.graphics.Color;

public class PenConfig {
    public static int THEME_COLOR = Color.parseColor("#0C53AB");
}
