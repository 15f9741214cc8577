/*
 * Path element whose shape comes from the d attribute; with no d the path is null, hit tests
 * always miss and bounds keep what the superclass set. Hit testing rasterizes the path into a
 * Region clipped to its integer bounds, so coordinates are truncated toward zero (x=3.9 is tested
 * as 3). The bounds field is reused scratch space for hitTest only.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import org.xmlpull.v1.XmlPullParser;

public class SvgPath extends SvgElement {
    private Path path;
    private final RectF bounds = new RectF();

    public Path getPath() {
        return path;
    }

    @Override
    public void parseAttributes(XmlPullParser parser, SvgElement parent) {
        super.parseAttributes(parser, parent);
        path = SvgParseUtils.getPathAttribute(parser);
    }

    @Override
    public boolean hitTest(float x, float y) {
        if (path == null) {
            return false;
        }
        // Exact bounds are recomputed on every call, and a new Region is built each time, so each
        // test costs a path rasterization.
        path.computeBounds(bounds, true);
        Region r = new Region();
        r.setPath(path
                , new Region((int) bounds.left
                        , (int) bounds.top
                        , (int) bounds.right
                        , (int) bounds.bottom
                        )
        );
        return r.contains((int) x, (int) y);
    }

    @Override
    public void computeBounds(RectF bounds) {
        super.computeBounds(bounds);
        if (path != null) {
            // Overwrites the superclass result only when a path exists.
            path.computeBounds(bounds, true);
        }
    }
}
