/*
 * Three matrices place the image. baseMatrix fits the drawable into the view, suppMatrix holds the
 * user's zoom and pan, and drawMatrix is their product, which is handed to ImageView. Gestures
 * change only suppMatrix; applyMatrix() then rebuilds drawMatrix and nudges suppMatrix so the
 * image can't drift out of place. resetMatrix() clears the zoom whenever the drawable or the view
 * size changes. The current zoom is read back as suppMatrix's x scale.
 */
package com.garvorio.base.photobrowser.uk.co.senab.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Zoomable ImageView. The image is shown fit-center; when zoomable, pinch and double tap zoom it
 * (1x to 3x) and a drag pans it while zoomed. A single tap goes to the OnPhotoViewClickListener.
 * A drawable without an intrinsic size fills the view, so its image coordinates are view pixels.
 */
public class PhotoView extends ImageView {

    /**
     * Upper bound for zoom(); the lower bound is 1, the fitted size.
     */
    private static final float MAX_SCALE = 3.0f;
    /**
     * The zoom a double tap jumps to from the fitted size.
     */
    private static final float DOUBLE_TAP_SCALE = 2.0f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    /**
     * Scratch buffer filled by getScale(); its contents are meaningful only right after that call.
     */
    private final float[] values = new float[9];
    /**
     * Set once by the constructor. When it is false, pinches never reach the scale detector and
     * double taps do nothing, but single taps still reach the listener.
     */
    private boolean zoomable;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private OnPhotoViewClickListener onPhotoViewClickListener;

    public interface OnPhotoViewClickListener {
        void onClick(float x, float y);
    }

    public PhotoView(Context context) {
        this(context, null, 0, true);
    }

    public PhotoView(Context context, boolean zoomable) {
        this(context, null, 0, zoomable);
    }

    public PhotoView(Context context, AttributeSet attr) {
        this(context, attr, 0, true);
    }

    public PhotoView(Context context, AttributeSet attr, boolean zoomable) {
        this(context, attr, 0, zoomable);
    }

    public PhotoView(Context context, AttributeSet attr, int defStyle, boolean zoomable) {
        super(context, attr, defStyle);
        this.zoomable = zoomable;
        // MATRIX lets setImageMatrix() alone decide where the image is drawn.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // getScaleFactor() is the change since the last event, so zoom() multiplies it
                // into the current scale.
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector go on to report taps, double taps and
                // scrolls.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onPhotoViewClickListener != null) {
                    onPhotoViewClickListener.onClick(e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (PhotoView.this.zoomable) {
                    // Toggles the zoom. Example: at scale 1 the factor is 2/1 = 2; at 2.5 it is
                    // 1/2.5 = 0.4, back to the fitted size. Using 1.01 instead of 1 lets float
                    // error from earlier zooms count as unzoomed.
                    zoom((getScale() > 1.01f ? 1.0f : DOUBLE_TAP_SCALE) / getScale(), e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // No pan happens at the fitted size, and none while a pinch is running.
                if (getScale() > 1.01f && !scaleDetector.isInProgress()) {
                    float leftBefore = getDisplayRect().left;
                    // dx and dy are the distance scrolled since the last event, measured against
                    // the finger's direction, so they are negated.
                    suppMatrix.postTranslate(-dx, -dy);
                    applyMatrix();
                    // At a horizontal edge the parent (a ViewPager) may take the swipe again.
                    if (getParent() != null && getDisplayRect().left == leftBefore) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return true;
            }
        });
    }

    public void setOnPhotoViewClickListener(OnPhotoViewClickListener onPhotoViewClickListener) {
        this.onPhotoViewClickListener = onPhotoViewClickListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While zoomed, the parent is told not to intercept from the first touch, so a drag pans
        // the image instead of scrolling the parent.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getScale() > 1.01f && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (zoomable) {
            scaleDetector.onTouchEvent(event);
        }
        gestureDetector.onTouchEvent(event);
        // Always consumes the event, so the rest of the gesture keeps coming to this view.
        return true;
    }

    /**
     * The image's bounds on screen, in view coordinates.
     */
    public RectF getDisplayRect() {
        // Uses drawMatrix as applyMatrix() last built it. Example: a 100x50 image at base scale 2
        // with no zoom maps to a 200x100 rect.
        RectF rect = new RectF(0, 0, getImageWidth(), getImageHeight());
        drawMatrix.mapRect(rect);
        return rect;
    }

    /**
     * The matrix from image to view coordinates, zoom included.
     */
    @Override
    public Matrix getImageMatrix() {
        // Returns a copy, so callers can't change the view's matrix through it.
        return new Matrix(drawMatrix);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new image starts fitted and unzoomed.
        resetMatrix();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        resetMatrix();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size, so a resize also drops the zoom.
        resetMatrix();
    }

    private float getScale() {
        suppMatrix.getValues(values);
        // This is the x scale of suppMatrix alone, so 1 means fitted whatever baseMatrix does. x
        // and y are always scaled together in this class.
        return values[Matrix.MSCALE_X];
    }

    private float getImageWidth() {
        Drawable d = getDrawable();
        // Falls back to the view's width, for example for a colour drawable, which reports -1.
        return d == null || d.getIntrinsicWidth() <= 0 ? getWidth() : d.getIntrinsicWidth();
    }

    private float getImageHeight() {
        Drawable d = getDrawable();
        return d == null || d.getIntrinsicHeight() <= 0 ? getHeight() : d.getIntrinsicHeight();
    }

    /**
     * Fits the image to the view, centred, and drops any zoom.
     */
    private void resetMatrix() {
        // Runs from ImageView's constructor too, before the fields are set.
        if (baseMatrix == null) {
            return;
        }
        baseMatrix.reset();
        suppMatrix.reset();
        // With no size yet (before layout) or no image, baseMatrix stays the identity;
        // onSizeChanged runs this again once the size is known.
        if (getWidth() > 0 && getHeight() > 0 && getImageWidth() > 0 && getImageHeight() > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, getImageWidth(), getImageHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private void zoom(float factor, float focusX, float focusY) {
        float scale = getScale();
        // Example: scale 2.5 and factor 1.5 would give 3.75, which is capped to 3, so the matrix
        // is scaled by 3/2.5 = 1.2 about the focus.
        float target = Math.max(1.0f, Math.min(MAX_SCALE, scale * factor));
        suppMatrix.postScale(target / scale, target / scale, focusX, focusY);
        applyMatrix();
    }

    /**
     * Keeps the image over the view: a side smaller than the view is centred, a larger one may not
     * leave a gap at either edge.
     */
    private void applyMatrix() {
        // drawMatrix is built, measured, corrected and built again, because the correction is
        // computed from where the first build puts the image.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        RectF rect = getDisplayRect();
        suppMatrix.postTranslate(offset(rect.left, rect.right, getWidth()), offset(rect.top, rect.bottom, getHeight()));
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        setImageMatrix(drawMatrix);
    }

    /**
     * Example for a 1000 px view: an image from 100 to 700 (600 wide) fits, so it moves by
     * (1000-600)/2 - 100 = 100 and then spans 200 to 800. One from 50 to 1250 is wider and has a
     * gap on the left, so it moves by -50. One from -400 to 800 has a gap on the right, so it
     * moves by 200.
     */
    private static float offset(float start, float end, int viewSize) {
        if (end - start <= viewSize) {
            return (viewSize - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }
}
