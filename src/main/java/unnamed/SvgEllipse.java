/*
 * Ellipse element that reads cx, cy, rx and ry, with missing values becoming 0, hit-tests points
 * strictly inside the ellipse, and reports its axis-aligned bounding box.
 */
package unnamed;

import android.graphics.RectF;

import org.xmlpull.v1.XmlPullParser;

public class SvgEllipse extends SvgElement {
    private float centerX;
    private float centerY;
    private float radiusX;
    private float radiusY;

    @Override
    public void parseAttributes(XmlPullParser parser, SvgElement parent) {
        super.parseAttributes(parser, parent);
        centerX = SvgParseUtils.getFloatAttribute(parser, "cx");
        centerY = SvgParseUtils.getFloatAttribute(parser, "cy");
        radiusX = SvgParseUtils.getFloatAttribute(parser, "rx");
        radiusY = SvgParseUtils.getFloatAttribute(parser, "ry");
    }

    //椭圆形的命中检测，x，y点坐标与圆心相减乘以对应的半径再对比
    @Override
    public boolean hitTest(float x, float y) {
        // Cross-multiplied form of (dx/rx)²+(dy/ry)²<1 with no division; rx=4, ry=2, offset (2,1)
        // gives 16+16=32<64, a hit, while a zero radius makes every test miss.
        float dx = x - centerX, dy = y - centerY;
        float distance = dx * dx * radiusY * radiusY + dy * dy * radiusX * radiusX;
        return distance < radiusX * radiusX * radiusY * radiusY;
    }

    @Override
    public void computeBounds(RectF bounds) {
        super.computeBounds(bounds);
        // Replaces the superclass result with the box from centre minus each radius to centre plus
        // it.
        bounds.set(centerX - radiusX, centerY - radiusY,
                centerX + radiusX, centerY + radiusY);
    }
}
