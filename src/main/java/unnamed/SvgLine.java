/*
 * Line element that reads x1, y1, x2 and y2, with missing values becoming 0, hands hit-testing to
 * LineHitTester, and reports a normalized bounding box.
 */
package unnamed;

import android.graphics.RectF;

import org.xmlpull.v1.XmlPullParser;

public class SvgLine extends SvgElement {
    private float startX;
    private float endX;
    private float startY;
    private float endY;

    public float getStartX() {
        return startX;
    }

    public float getEndX() {
        return endX;
    }

    public float getStartY() {
        return startY;
    }

    public float getEndY() {
        return endY;
    }

    @Override
    public void parseAttributes(XmlPullParser parser, SvgElement parent) {
        super.parseAttributes(parser, parent);
        startX = SvgParseUtils.getFloatAttribute(parser, "x1");
        endX = SvgParseUtils.getFloatAttribute(parser, "x2");
        startY = SvgParseUtils.getFloatAttribute(parser, "y1");
        endY = SvgParseUtils.getFloatAttribute(parser, "y2");
    }

    @Override
    public boolean hitTest(float x, float y) {
        // The hit decision belongs entirely to LineHitTester, using the parsed end points.
        return LineHitTester.hitTest(x, y, startX, startY, endX, endY);
    }

    @Override
    public void computeBounds(RectF bounds) {
        super.computeBounds(bounds);
        // Min and max make the box valid whatever the direction: (5,0) to (1,3) gives (1,0,5,3),
        // while a horizontal or vertical line yields an empty box.
        bounds.set(Math.min(startX, endX), Math.min(startY, endY),
                Math.max(startX, endX), Math.max(startY, endY));
    }
}
