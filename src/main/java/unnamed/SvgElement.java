package unnamed;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

import com.vallenix.android.graphics.svg.internal.attr.Style;

/**
 * One parsed SVG element: its tag, its attributes, its transform and its paint style. Shapes
 * override the hit test and bounds; other elements are never hit and have empty bounds.
 */
public class SvgElement {
    private String type;
    private int parentIndex;
    private Matrix transform;
    private SvgPaintStyle paintStyle;
    private Map<String, String> attributes;

    /** The tag name, such as "circle"; painters are looked up by it. */
    public String getType() {
        return type;
    }

    void setType(String type) {
        this.type = type;
    }

    /** Index of the enclosing group in the document's element list; 0 is the root. */
    public int getParentIndex() {
        return parentIndex;
    }

    public void setParentIndex(int parentIndex) {
        this.parentIndex = parentIndex;
    }

    /** null when the element has no transform. */
    public Matrix getTransform() {
        return transform;
    }

    /** null when neither the element nor its group sets any paint attribute. */
    public SvgPaintStyle getPaintStyle() {
        return paintStyle;
    }

    /** Every attribute as written, such as blankId and editable. */
    public Map<String, String> getAttributes() {
        return attributes;
    }

    public void parseAttributes(XmlPullParser parser, SvgElement parent) {
        attributes = new LinkedHashMap<>();
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        transform = SvgParseUtils.getMatrixAttribute(parser);
        paintStyle = parseStyle(parent == null ? null : parent.getPaintStyle());
    }

    /**
     * The group's style is inherited, then overridden by presentation attributes and by the
     * declarations of the style attribute, in that order.
     */
    private SvgPaintStyle parseStyle(SvgPaintStyle inherited) {
        Map<String, String> declarations = new LinkedHashMap<>();
        for (String name : new String[]{"fill", "fill-opacity", "stroke", "stroke-opacity", "stroke-width",
                "stroke-dasharray", "stroke-dashoffset", "font-family", "font-size", "text-anchor"}) {
            if (attributes.containsKey(name)) {
                declarations.put(name, attributes.get(name));
            }
        }
        String style = attributes.get("style");
        if (!TextUtils.isEmpty(style)) {
            for (String declaration : style.split(";")) {
                int colon = declaration.indexOf(':');
                if (colon > 0) {
                    declarations.put(declaration.substring(0, colon).trim(), declaration.substring(colon + 1).trim());
                }
            }
        }
        if (declarations.isEmpty()) {
            return inherited;
        }
        SvgPaintStyle.Builder builder = inherited == null ? new SvgPaintStyle.Builder() : new SvgPaintStyle.Builder().from(inherited);
        for (Map.Entry<String, String> entry : declarations.entrySet()) {
            String value = entry.getValue();
            switch (entry.getKey()) {
                case "fill":
                    Integer fill = parseColor(value);
                    builder.fillColor(fill).textColor(fill);
                    break;
                case "fill-opacity":
                    builder.fillOpacity(SvgValueParser.parseFloat(value));
                    break;
                case "stroke":
                    builder.strokeColor(parseColor(value));
                    break;
                case "stroke-opacity":
                    builder.strokeOpacity(SvgValueParser.parseFloat(value));
                    break;
                case "stroke-width":
                    builder.strokeWidth(SvgValueParser.parseFloat(value));
                    break;
                case "stroke-dasharray":
                    builder.strokeDashArray(parseDashArray(value));
                    break;
                case "stroke-dashoffset":
                    builder.strokeDashOffset(SvgValueParser.parseFloat(value));
                    break;
                case "font-family":
                    builder.fontFamily(value);
                    break;
                case "font-size":
                    builder.fontSize(SvgValueParser.parseFloat(value));
                    break;
                case "text-anchor":
                    builder.textAnchor("middle".equals(value) ? Style.TextAnchor.Middle
                            : "end".equals(value) ? Style.TextAnchor.End : Style.TextAnchor.Start);
                    break;
                default:
                    break;
            }
        }
        return builder.build();
    }

    /** "none" or an empty value is no colour (null). */
    private static Integer parseColor(String value) {
        if (TextUtils.isEmpty(value) || "none".equals(value)) {
            return null;
        }
        return ColorParser.parseColor(value.trim());
    }

    private static float[] parseDashArray(String value) {
        if (TextUtils.isEmpty(value) || "none".equals(value)) {
            return null;
        }
        String[] parts = value.trim().split("[\\s,]+");
        float[] dashes = new float[parts.length];
        for (int i = 0; i < parts.length; i++) {
            dashes[i] = SvgValueParser.parseFloat(parts[i]);
        }
        return dashes;
    }

    /**
     * Maps a view point into the document through the canvas matrix, then into the element's
     * own space through its transform, and tests it there.
     */
    public boolean hitTest(SvgCanvas canvas, float x, float y) {
        float[] point = {x, y};
        canvas.mapToDocument(point);
        if (transform != null) {
            Matrix inverse = new Matrix();
            if (transform.invert(inverse)) {
                inverse.mapPoints(point);
            }
        }
        return hitTest(point[0], point[1]);
    }

    /** In the element's own coordinates. */
    public boolean hitTest(float x, float y) {
        return false;
    }

    public void computeBounds(RectF bounds) {
        bounds.setEmpty();
    }
}
