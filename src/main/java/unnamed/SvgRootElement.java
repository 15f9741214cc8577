/*
 * Reads the root element's document size on top of the attributes that every element reads.
 */
package unnamed;

import org.xmlpull.v1.XmlPullParser;

/**
 * The svg element; its width and height are 0 when not given.
 */
public class SvgRootElement extends SvgElement {
    private float width;
    private float height;

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    @Override
    public void parseAttributes(XmlPullParser parser, SvgElement parent) {
        // The shared attributes are parsed first, then width and height are read from the same
        // start tag.
        super.parseAttributes(parser, parent);
        width = SvgParseUtils.getFloatAttribute(parser, "width");
        height = SvgParseUtils.getFloatAttribute(parser, "height");
    }
}
