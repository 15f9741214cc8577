/*
 * Leaf element tagged "img" that reads its size from a "WIDTHxHEIGHT" attribute string into an
 * IntPairAttribute and exposes its text as content.
 */
package unnamed;

public class ImageElement extends UbbElement {
    private IntPairAttribute imageAttributes = new IntPairAttribute();

    public ImageElement() {
        this.tagName = "img";
    }

    public String getContent() {
        return this.text;
    }

    public IntPairAttribute getImageAttributes() {
        return imageAttributes;
    }

    /** Reads a "WIDTHxHEIGHT" pair; other input is ignored. */
    @Override
    public void parseAttributes(String inAttributes) {
        // The override never calls super, so "id" and other key/value attributes are not read for
        // images.
        if (!StringUtils.isEmpty(inAttributes)) {
            if (inAttributes.contains("x")) {
                String[] splitStrings = inAttributes.split("x");
                // "120x80" sets 120 and 80. "120x" splits into one part, since trailing empty
                // strings are dropped, and "1x2x3" splits into three, so both leave the pair
                // unchanged.
                if (splitStrings.length != 2) {
                    return;
                }
                imageAttributes.setFirst(ChineseNumberFormatter.parseInt(splitStrings[0]));
                imageAttributes.setSecond(ChineseNumberFormatter.parseInt(splitStrings[1]));
            }
        }
    }
}
