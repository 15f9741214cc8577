/*
 * Circle element that reads cx, cy and r, with missing values becoming 0, hit-tests points
 * strictly inside the circle, and reports its square bounding box.
 */
package unnamed;

import android.graphics.RectF;

import org.xmlpull.v1.XmlPullParser;

public class SvgCircle extends SvgElement {
    private float centerX;
    private float centerY;
    private float radius;

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public float getRadius() {
        return radius;
    }

    @Override
    public void parseAttributes(XmlPullParser parser, SvgElement parent) {
        super.parseAttributes(parser, parent);
        centerX = SvgParseUtils.getFloatAttribute(parser, "cx");
        centerY = SvgParseUtils.getFloatAttribute(parser, "cy");
        radius = SvgParseUtils.getFloatAttribute(parser, "r");
    }

    //圆形的命中检测，x，y点坐标与圆心相减后与半径对比
    @Override
    public boolean hitTest(float x, float y) {
        // Squared distances avoid a square root; centre (10,10), r=5, point (13,14) gives 9+16=25,
        // not below 25, so a point exactly on the edge misses.
        float dx = x - centerX, dy = y - centerY;
        float distance = dx * dx + dy * dy;
        return distance < radius * radius;
    }

    @Override
    public void computeBounds(RectF bounds) {
        super.computeBounds(bounds);
        // Overwrites whatever the superclass wrote with the square from centre minus r to centre
        // plus r.
        bounds.set(centerX - radius, centerY - radius,
                centerX + radius, centerY + radius);
    }
}
