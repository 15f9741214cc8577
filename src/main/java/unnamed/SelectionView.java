/*
 * Keeps a list of SymmetryLine segments drawn inside a bounding rectangle, with at most one
 * selected. Touch handling runs down, move, up: onTouchDown selects a line or grabs an end of the
 * selected one, onTouchMove slides that end along the border edge it lies on, and onTouchUp
 * releases it. Ends are stored in the line's start and end PointF objects as fractions of the
 * bounds, which the getX and getY helpers turn into pixels.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import java.util.LinkedList;
import java.util.List;

import static java.lang.Math.abs;
import static java.lang.Math.max;
import static java.lang.Math.min;

/**
 * Draws line segments inside a bounding rectangle and lets the ends of the selected one be dragged.
 */

public class SelectionView {

    private final List<SymmetryLine> points = new LinkedList<SymmetryLine>();
    private SymmetryLine selectedPoint;
    /**
     * Pixel distance around an end that counts as grabbing it, and also the radius of the handle
     * circles drawn at the selected line's ends.
     */
    private final float touchRadius = 30;
    private final Rect bounds = new Rect();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Points at the selected line's own start or end object, so setting it in onTouchMove moves
     * that end directly.
     */
    private PointF dragPosition;

    /**
     * Previous touch position; each move applies only the change since the last event.
     */
    private float lastX, lastY;

    public void addPoint(SymmetryLine point, boolean isSelected) {
        points.add(point);
        if (isSelected) {
            this.selectedPoint = point;
        }
    }

    /**
     * Returns the line that was selected, or null if none, and clears the selection either way.
     */
    public SymmetryLine removeSelected() {
        if (null != selectedPoint) {
            points.remove(selectedPoint);
        }

        SymmetryLine lastSelected = selectedPoint;
        this.selectedPoint = null;
        return lastSelected;
    }

    public List<SymmetryLine> getPoints() {
        return points;
    }

    public void draw(Canvas canvas) {
        drawOverlay(canvas, points, selectedPoint, bounds);
    }

    protected void drawOverlay(Canvas canvas, List<SymmetryLine> points,
                               SymmetryLine selectedPoint, Rect rcBounds) {
        paint.setColor(0xFFE4E8EF);
        paint.setStrokeWidth(4);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(new DashPathEffect(new float[]{20,20}, 0));
        canvas.drawRect(rcBounds.left, rcBounds.top, rcBounds.right, rcBounds.bottom, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x74B9D0FF);
        paint.setStrokeWidth(4);
        paint.setPathEffect(null);
        // The selected line is skipped here and drawn last in its highlight color, so it sits on
        // top of the others.
        for (SymmetryLine p : points) {
            if (p == selectedPoint) {
                continue;
            }
            canvas.drawLine(p.getX1(rcBounds), p.getY1(rcBounds),
                    p.getX2(rcBounds), p.getY2(rcBounds), paint);
        }

        if (null != selectedPoint) {
            paint.setColor(0xFF3C7CFC);
            paint.setStrokeWidth(4);
            canvas.drawCircle(selectedPoint.getX1(rcBounds), selectedPoint.getY1(rcBounds),
                    touchRadius, paint);
            canvas.drawCircle(selectedPoint.getX2(rcBounds), selectedPoint.getY2(rcBounds),
                    touchRadius, paint);

            canvas.drawLine(selectedPoint.getX1(rcBounds), selectedPoint.getY1(rcBounds),
                    selectedPoint.getX2(rcBounds), selectedPoint.getY2(rcBounds), paint);
        }
    }

    public void setBounds(int l, int t, int r, int b) {
        bounds.set(l, t, r, b);
    }

    public boolean onTouchDown(float x, float y) {
        // With nothing selected, a touch only tries to select a line under the point.
        if (null == selectedPoint) {
            selectedPoint = findPointAt(x, y);
            return null != selectedPoint;
        }

        // An end is grabbed when the touch lies within touchRadius on both axes, a square test
        // rather than a circle; start is checked first, so it wins when both ends are close.
        if (abs(x - selectedPoint.getX1(bounds)) < touchRadius
                && abs(y - selectedPoint.getY1(bounds)) < touchRadius) {
            dragPosition = selectedPoint.start;
        } else if (abs(x - selectedPoint.getX2(bounds)) < touchRadius
                && abs(y - selectedPoint.getY2(bounds)) < touchRadius) {
            dragPosition = selectedPoint.end;
        } else {
            dragPosition = null;
        }

        lastX = x;
        lastY = y;

        // A touch away from both ends can switch the selection to another line hit there; the new
        // selection starts with no end grabbed.
        if (null == dragPosition) {
            SymmetryLine selected = findPointAt(x, y);
            if (null != selected) {
                selectedPoint = selected;
                return true;
            }
        }

        return null != dragPosition;
    }

    public boolean onTouchMove(float x, float y) {
        if (null == selectedPoint || null == dragPosition) {
            return false;
        }

        Point point;
        if (dragPosition == selectedPoint.start) {
            point = new Point(selectedPoint.getX1(bounds), selectedPoint.getY1(bounds));
        } else if (dragPosition == selectedPoint.end) {
            point = new Point(selectedPoint.getX2(bounds), selectedPoint.getY2(bounds));
        } else {
            return false;
        }

        // onVLine is true on the top or bottom edge and onHLine on the left or right edge; both
        // true means a corner. With bounds 0 to 100, an end at (40, 0) moved by (15, 5) goes to
        // (55, 0); at corner (0, 0) a move of (3, 10) has the larger offset on y, so it goes to
        // (0, 10).
        boolean onVLine = point.y == bounds.bottom || point.y == bounds.top;
        boolean onHLine = point.x == bounds.left || point.x == bounds.right;

        // Offsets are cut to whole pixels, so a move of 2.7 counts as 2.
        int offsetX = (int) (x - lastX);
        int offsetY = (int) (y - lastY);

        // The end point slides along the border edge it lies on; at a corner the larger offset decides.
        if (onVLine) {
            if (!onHLine) {
                point.x = min(bounds.right, max(bounds.left, point.x + offsetX));
            } else if (abs(offsetX) > abs(offsetY)) {
                point.x = min(bounds.right, max(bounds.left, point.x + offsetX));
            } else {
                point.y = min(bounds.bottom, max(bounds.top, point.y + offsetY));
            }
        } else {
            point.y = min(bounds.bottom, max(bounds.top, point.y + offsetY));
        }

        // lastX and lastY are updated only when a drag is actually applied.
        lastX = x;
        lastY = y;

        // Turns pixels back into fractions: with bounds left 100 and right 300, a point.x of 150
        // gives (150 - 100) / 200 = 0.25. Bounds need a non-zero width and height for this to give
        // a finite value.
        dragPosition.set((point.x - bounds.left) * 1f / bounds.width(),
                (point.y - bounds.top) * 1f / bounds.height());
        return true;
    }

    public void onTouchUp() {
        this.dragPosition = null;
    }

    /**
     * Returns the first line in list order that LineHitTester reports as hit, so where lines
     * overlap the one added earliest wins.
     */
    private SymmetryLine findPointAt(float x, float y) {
        for (SymmetryLine p : points) {
            if (LineHitTester.hitTest(x, y,
                    p.getX1(bounds), p.getY1(bounds), p.getX2(bounds), p.getY2(bounds))) {
                return p;
            }
        }
        return null;
    }
}
