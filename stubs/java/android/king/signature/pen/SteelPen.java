// Stand-in for the handwriting-pad library's SteelPen: a nib whose stroke thins as it speeds up.
package android.king.signature.pen;

public class SteelPen extends BasePen {
    /** At rest 1.2 times the set width, thinning to 0.4 times at 2 px/ms and faster. */
    @Override
    protected float width(float baseWidth, float speed) {
        return baseWidth * Math.max(0.4f, 1.2f - 0.4f * speed);
    }
}
