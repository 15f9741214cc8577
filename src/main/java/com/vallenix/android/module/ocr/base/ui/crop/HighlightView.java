/*
 * Holds one crop box and its screen mapping. setup stores a copy of the image-to-screen matrix and
 * the image bounds, and keeps the caller's cropRect, which later edits change in place. The crop
 * view asks getHit which part a touch grabs and sends screen deltas to handleMotion. handleMotion
 * scales them into image units and calls moveBy or growBy; both keep the box inside the image and
 * recompute drawRect through computeLayout. draw dims everything but drawRect. setup must run
 * before the other methods, which use matrix and cropRect.
 */
package com.vallenix.android.module.ocr.base.ui.crop;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.View;

/**
 * A crop box over the image: cropRect in image coordinates, drawRect on screen (through matrix).
 * Outside the box the image is dimmed; a focused box shows its outline.
 */
public class HighlightView {

    /**
     * Bit flags for getHit. Edge flags combine at corners, and because getHit starts from
     * GROW_NONE, each edge result also keeps that bit.
     */
    public static final int GROW_NONE = 1;
    public static final int GROW_LEFT_EDGE = 1 << 1;
    public static final int GROW_RIGHT_EDGE = 1 << 2;
    public static final int GROW_TOP_EDGE = 1 << 3;
    public static final int GROW_BOTTOM_EDGE = 1 << 4;
    public static final int MOVE = 1 << 5;

    /** How close to an edge (in px) a touch still grabs it. */
    private static final float HYSTERESIS = 40F;

    enum ModifyMode { None, Move, Grow }

    RectF cropRect;
    Rect drawRect;
    Matrix matrix;
    /**
     * Image bounds in image coordinates; moves and growth are clamped to them.
     */
    private RectF imageRect;

    private final View viewContext;
    private boolean focused;
    private ModifyMode modifyMode = ModifyMode.None;

    /**
     * Minimum box size in image units, enforced by growBy.
     */
    private int minWidth = 25;
    private int minHeight = 25;

    private final Paint outsidePaint = new Paint();
    private final Paint outlinePaint = new Paint();

    public HighlightView(View context) {
        viewContext = context;
    }

    /** Places the box: m maps image to screen, imageRect bounds it, cropRect is its start. */
    public void setup(Matrix m, Rect imageRect, RectF cropRect) {
        // The matrix is copied, so the caller's later changes do not move the box; cropRect is
        // kept as given.
        matrix = new Matrix(m);
        this.cropRect = cropRect;
        this.imageRect = new RectF(imageRect);
        drawRect = computeLayout();

        outsidePaint.setARGB(125, 50, 50, 50);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStrokeWidth(3F);
        outlinePaint.setColor(Color.WHITE);
        modifyMode = ModifyMode.None;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public void setFocus(boolean focused) {
        setFocused(focused);
    }

    public boolean hasFocus() {
        return focused;
    }

    public int getMinSize() {
        return minWidth;
    }

    public int getMinWidth() {
        return minWidth;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    void setMode(ModifyMode mode) {
        // Redraws the view only when the mode actually changes.
        if (mode != modifyMode) {
            modifyMode = mode;
            viewContext.invalidate();
        }
    }

    void draw(Canvas canvas) {
        // save and restore limit the clip to the dimming, so the outline and later boxes draw
        // unclipped.
        canvas.save();
        Path path = new Path();
        path.addRect(new RectF(drawRect), Path.Direction.CW);
        Rect viewDrawingRect = new Rect();
        viewContext.getDrawingRect(viewDrawingRect);
        // Dims all but the box.
        canvas.clipPath(path, Region.Op.DIFFERENCE);
        canvas.drawRect(viewDrawingRect, outsidePaint);
        canvas.restore();
        if (focused) {
            canvas.drawPath(path, outlinePaint);
        }
    }

    /** Which part of the box (x, y) on screen grabs: edges, inside (MOVE) or none. */
    int getHit(float x, float y) {
        Rect r = computeLayout();
        int retval = GROW_NONE;
        // An edge counts only when the touch is also within the box's span, widened by HYSTERESIS,
        // on the other axis; so a point far above the box, in line with its left edge, grabs
        // nothing.
        boolean verticalCheck = (y >= r.top - HYSTERESIS) && (y < r.bottom + HYSTERESIS);
        boolean horizCheck = (x >= r.left - HYSTERESIS) && (x < r.right + HYSTERESIS);

        if ((Math.abs(r.left - x) < HYSTERESIS) && verticalCheck) {
            retval |= GROW_LEFT_EDGE;
        }
        if ((Math.abs(r.right - x) < HYSTERESIS) && verticalCheck) {
            retval |= GROW_RIGHT_EDGE;
        }
        if ((Math.abs(r.top - y) < HYSTERESIS) && horizCheck) {
            retval |= GROW_TOP_EDGE;
        }
        if ((Math.abs(r.bottom - y) < HYSTERESIS) && horizCheck) {
            retval |= GROW_BOTTOM_EDGE;
        }
        // Example: with the box at left 100, top 100, right 500, bottom 400, a touch at (120, 250)
        // is 20 px from the left edge and returns GROW_NONE | GROW_LEFT_EDGE. A touch at (300,
        // 250) hits no edge and returns MOVE.
        if (retval == GROW_NONE && r.contains((int) x, (int) y)) {
            retval = MOVE;
        }
        return retval;
    }

    /** Moves or resizes the box by a screen delta, for the part grabbed in getHit. */
    void handleMotion(int edge, float dx, float dy) {
        Rect r = computeLayout();
        if (edge == MOVE) {
            // Screen deltas are scaled to image units: a box 500 units wide drawn 250 px wide has
            // a ratio of 2, so a 10 px drag moves it 20 units.
            moveBy(dx * (cropRect.width() / r.width()), dy * (cropRect.height() / r.height()));
        } else {
            // A grab with no side edge ignores horizontal motion, and one with no top or bottom
            // edge ignores vertical motion.
            if (((GROW_LEFT_EDGE | GROW_RIGHT_EDGE) & edge) == 0) {
                dx = 0;
            }
            if (((GROW_TOP_EDGE | GROW_BOTTOM_EDGE) & edge) == 0) {
                dy = 0;
            }
            float xDelta = dx * (cropRect.width() / r.width());
            float yDelta = dy * (cropRect.height() / r.height());
            // growBy grows both sides alike, so the sign is flipped for the left and top edges.
            // Dragging the left edge 10 px left at ratio 2 gives growBy(20, 0), which widens the
            // box by 20 units on each side.
            growBy((((edge & GROW_LEFT_EDGE) != 0) ? -1 : 1) * xDelta,
                    (((edge & GROW_TOP_EDGE) != 0) ? -1 : 1) * yDelta);
        }
    }

    void moveBy(float dx, float dy) {
        Rect invalRect = new Rect(drawRect);
        cropRect.offset(dx, dy);
        // Kept inside the image.
        cropRect.offset(Math.max(0, imageRect.left - cropRect.left), Math.max(0, imageRect.top - cropRect.top));
        cropRect.offset(Math.min(0, imageRect.right - cropRect.right), Math.min(0, imageRect.bottom - cropRect.bottom));
        drawRect = computeLayout();
        invalRect.union(drawRect);
        invalRect.inset(-10, -10);
        viewContext.invalidate();
    }

    void growBy(float dx, float dy) {
        RectF r = new RectF(cropRect);
        // inset(-dx) widens each side by dx, so growth is capped at half the room left. With image
        // width 1000, box width 900 and dx 80, dx becomes 50 and the box reaches 1000.
        if (dx > 0F && r.width() + 2 * dx > imageRect.width()) {
            dx = (imageRect.width() - r.width()) / 2F;
        }
        if (dy > 0F && r.height() + 2 * dy > imageRect.height()) {
            dy = (imageRect.height() - r.height()) / 2F;
        }
        r.inset(-dx, -dy);
        // A box shrunk below the minimum is widened evenly about its centre back to minWidth.
        if (r.width() < minWidth) {
            r.inset(-(minWidth - r.width()) / 2F, 0F);
        }
        if (r.height() < minHeight) {
            r.inset(0F, -(minHeight - r.height()) / 2F);
        }
        // After resizing, the box is shifted, not cut, to lie within the image.
        if (r.left < imageRect.left) {
            r.offset(imageRect.left - r.left, 0F);
        } else if (r.right > imageRect.right) {
            r.offset(-(r.right - imageRect.right), 0F);
        }
        if (r.top < imageRect.top) {
            r.offset(0F, imageRect.top - r.top);
        } else if (r.bottom > imageRect.bottom) {
            r.offset(0F, -(r.bottom - imageRect.bottom));
        }
        cropRect.set(r);
        drawRect = computeLayout();
        viewContext.invalidate();
    }

    /** The box in image coordinates, each side multiplied by scale and rounded. */
    public Rect getScaledCropRect(float scale) {
        return new Rect((int) (cropRect.left * scale), (int) (cropRect.top * scale),
                (int) (cropRect.right * scale), (int) (cropRect.bottom * scale));
    }

    /** The box on screen. */
    private Rect computeLayout() {
        RectF r = new RectF(cropRect.left, cropRect.top, cropRect.right, cropRect.bottom);
        // mapRect gives the bounds of the mapped rect, rounded to whole pixels for drawing and hit
        // tests.
        matrix.mapRect(r);
        return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
    }

    /**
     * Recomputes drawRect only; the caller redraws the view.
     */
    public void invalidate() {
        drawRect = computeLayout();
    }
}
