/*
 * Static helpers that read attributes from the parser's current start tag and turn them into a
 * float, a matrix, a path or a list of points, plus a helper that skips a whole subtree. An absent
 * or empty attribute gives 0, null, null or an empty list respectively instead of throwing.
 * Malformed points raise a RuntimeException rather than an XML exception.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class SvgParseUtils {

    /**
     * Null namespace used for every attribute lookup here and in SvgDocument's require().
     */
    static final  String NO_NAMESPACE = null;

    static float getFloatAttribute(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(NO_NAMESPACE, name);
        if (TextUtils.isEmpty(value)) {
            return 0;
        } else {
            return SvgValueParser.parseFloat(value);
        }
    }

    static Matrix getMatrixAttribute(XmlPullParser parser) {
        String value = parser.getAttributeValue(NO_NAMESPACE, "transform");
        if (TextUtils.isEmpty(value)) {
            return null;
        } else {
            return SvgValueParser.parseMatrix(value);
        }
    }

    /**
     * The parser must sit on a start tag or IllegalStateException is thrown; depth counting
     * returns with the parser on the matching end tag, e.g. for a containing an empty b: b start
     * 2, b end 1, a end 0.
     */
    static void skipElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    static Path getPathAttribute(XmlPullParser parser) {
        String value = parser.getAttributeValue(NO_NAMESPACE, "d");
        return TextUtils.isEmpty(value) ? null : SvgPathParser.parse(value);
    }

    static List<PointF> getPointsAttribute(XmlPullParser parser) {
        // The null namespace here is the same as NO_NAMESPACE.
        String value = parser.getAttributeValue(null, "points");
        if (TextUtils.isEmpty(value)) {
            return Collections.emptyList();
        }
        SvgPointsScanner scanner = new SvgPointsScanner(value);
        List<PointF> points = new ArrayList<>();
        // Leading whitespace is skipped before the first end check.
        scanner.skipWhitespace();
        String name = parser.getName();
        float coord;
        // Numbers are read in pairs: a NaN on the first read rejects non-coordinate content, and a
        // NaN on the second rejects an odd count, so "1,2 3" yields (1,2) and then throws.
        while (!scanner.isAtEnd()) {
            coord = scanner.nextNumber();
            if (Float.isNaN(coord)) {
                throw new RuntimeException("Invalid <" + name + "> points attribute. Non-coordinate content found in list.");
            }
            scanner.skipSeparator();
            float x = coord;
            coord = scanner.nextNumber();
            if (Float.isNaN(coord)) {
                throw new RuntimeException("Invalid <" + name + "> points attribute. There should be an even number of coordinates.");
            }
            scanner.skipSeparator();
            points.add(new PointF(x, coord));
        }
        return points;
    }
}
