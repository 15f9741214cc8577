/*
 * Stores a segment in coordinates relative to a rectangle and maps it to pixel positions inside
 * any given Rect, with equality and hashing based on the four fractions.
 */
package unnamed;

import android.graphics.PointF;
import android.graphics.Rect;

/**
 * A line segment whose ends are fractions (0 to 1) of a bounding rectangle. Two lines with the
 * same ends are equal.
 */
public class SymmetryLine {
    /**
     * start and end are final references, but their coordinates can still be changed, and doing so
     * changes equals and hashCode too.
     */
    public final PointF start = new PointF();
    public final PointF end = new PointF();

    public int getX1(Rect bounds) {
        // Each end maps to the rectangle's corner plus the rounded fraction of its size: left 10,
        // width 200 and x 0.25 give 10 + 50 = 60.
        return bounds.left + Math.round(start.x * bounds.width());
    }

    public int getY1(Rect bounds) {
        return bounds.top + Math.round(start.y * bounds.height());
    }

    public int getX2(Rect bounds) {
        return bounds.left + Math.round(end.x * bounds.width());
    }

    public int getY2(Rect bounds) {
        return bounds.top + Math.round(end.y * bounds.height());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SymmetryLine)) {
            return false;
        }
        SymmetryLine other = (SymmetryLine) o;
        // Coordinates are compared exactly, with no tolerance.
        return start.equals(other.start.x, other.start.y) && end.equals(other.end.x, other.end.y);
    }

    @Override
    public int hashCode() {
        int result = Float.floatToIntBits(start.x);
        result = 31 * result + Float.floatToIntBits(start.y);
        result = 31 * result + Float.floatToIntBits(end.x);
        result = 31 * result + Float.floatToIntBits(end.y);
        return result;
    }
}
