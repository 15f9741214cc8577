/*
 * Projects the point onto the segment, clamps the projection to the segment's ends, and compares
 * the squared distance to that nearest point with the squared tolerance.
 */
package unnamed;

/**
 * Tells whether a point lies on a line segment, within a few pixels.
 */
public class LineHitTester {
    private static final float TOLERANCE = 20f;

    public static boolean hitTest(float x, float y, float x1, float y1, float x2, float y2) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        float lengthSquared = dx * dx + dy * dy;
        // A zero-length segment is a single point, so t is 0.
        float t = lengthSquared == 0 ? 0 : ((x - x1) * dx + (y - y1) * dy) / lengthSquared;
        // Example: segment (0,0)-(100,0), point (120,10): t is 1.2, clamped to 1, nearest point
        // (100,0), squared distance 500 > 400, a miss.
        t = Math.max(0, Math.min(1, t));
        float nearestX = x1 + t * dx;
        float nearestY = y1 + t * dy;
        float distX = x - nearestX;
        float distY = y - nearestY;
        return distX * distX + distY * distY <= TOLERANCE * TOLERANCE;
    }
}
