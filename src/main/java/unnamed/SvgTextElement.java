/*
 * Represents a text element with a position, its text, and a box estimated from the font size
 * without measuring glyphs. parseAttributes reads x and y from the start tag and then consumes the
 * element's whole content. So it must run while the parser sits on that start tag, and the caller
 * must not read the content again. hitTest uses computeBounds, so both work from the same
 * estimated box.
 */
package unnamed;

import android.graphics.RectF;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.vallenix.android.graphics.svg.internal.attr.Style;

/**
 * A text element. Its text is all character data inside it, nested spans included; reading it
 * leaves the parser on the element's end tag.
 */
public class SvgTextElement extends SvgElement {
    private float x;
    private float y;
    private String text;

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void parseAttributes(XmlPullParser parser, SvgElement parent) {
        super.parseAttributes(parser, parent);
        x = SvgParseUtils.getFloatAttribute(parser, "x");
        y = SvgParseUtils.getFloatAttribute(parser, "y");
        // readText's checked exceptions are rethrown unchecked because this override declares
        // none.
        try {
            text = readText(parser);
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readText(XmlPullParser parser) throws XmlPullParserException, IOException {
        StringBuilder builder = new StringBuilder();
        // depth starts at 1 for the text element's own start tag. For "<text>Hi
        // <tspan>you</tspan></text>" it goes to 2, then 1, then 0, and collects "Hi you".
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.TEXT:
                    builder.append(parser.getText());
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                // Input that ends before the closing tag yields the text read so far.
                case XmlPullParser.END_DOCUMENT:
                    return builder.toString().trim();
                default:
                    break;
            }
        }
        return builder.toString().trim();
    }

    /**
     * Text is not measured here: the box is one font size high and one font size wide per
     * character, placed by the text anchor.
     */
    @Override
    public boolean hitTest(float x, float y) {
        RectF bounds = new RectF();
        computeBounds(bounds);
        return bounds.contains(x, y);
    }

    @Override
    public void computeBounds(RectF bounds) {
        SvgPaintStyle style = getPaintStyle();
        // With no style or no size the height is 16; text "abc" at size 10 is 30 wide.
        float fontSize = style != null && style.fontSize != null ? style.fontSize : 16f;
        float width = text == null ? 0 : text.length() * fontSize;
        float left = x;
        // With anchor Middle and x = 50, that box spans 35 to 65. End puts the right edge at x;
        // any other anchor puts the left edge there.
        if (style != null && style.textAnchor == Style.TextAnchor.Middle) {
            left = x - width / 2;
        } else if (style != null && style.textAnchor == Style.TextAnchor.End) {
            left = x - width;
        }
        // y is the baseline, so the box reaches one font size above it.
        bounds.set(left, y - fontSize, left + width, y);
    }
}
