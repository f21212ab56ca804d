// Stand-in for the handwriting-pad library's StepOperator: the undo/redo history of the pad as bitmap snapshots.
package android.king.signature.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds up to CAPACITY snapshots and the position of the one shown. A snapshot added after an
 * undo drops the ones that could have been redone; past CAPACITY the oldest is dropped.
 */
public class StepOperator {
    private static final int CAPACITY = 10;
    private final List<Bitmap> steps = new ArrayList<>();
    private int current = -1;

    public void reset() {
        freeBitmaps();
    }

    public void addBitmap(Bitmap bitmap) {
        while (steps.size() > current + 1) {
            steps.remove(steps.size() - 1).recycle();
        }
        steps.add(bitmap.copy(Bitmap.Config.ARGB_8888, false));
        if (steps.size() > CAPACITY) {
            steps.remove(0).recycle();
        }
        current = steps.size() - 1;
    }

    public boolean currentIsFirst() {
        return current <= 0;
    }

    public boolean currentIsLast() {
        return current >= steps.size() - 1;
    }

    /** Draws the previous snapshot into target. */
    public void undo(Bitmap target) {
        if (current > 0) {
            current--;
            copyInto(steps.get(current), target);
        }
    }

    /** Draws the next snapshot into target. */
    public void redo(Bitmap target) {
        if (current < steps.size() - 1) {
            current++;
            copyInto(steps.get(current), target);
        }
    }

    public void freeBitmaps() {
        for (Bitmap step : steps) {
            step.recycle();
        }
        steps.clear();
        current = -1;
    }

    private static void copyInto(Bitmap snapshot, Bitmap target) {
        target.eraseColor(Color.TRANSPARENT);
        new Canvas(target).drawBitmap(snapshot, 0, 0, null);
    }
}
