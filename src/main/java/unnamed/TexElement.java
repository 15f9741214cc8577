/*
 * Leaf element tagged "tex" that reads two float scale factors from an "XxY" attribute string into
 * a ScaleAttribute.
 */
package unnamed;

public class TexElement extends UbbElement {
    private ScaleAttribute sizeAttributes = new ScaleAttribute();

    public TexElement() {
        this.tagName = "tex";
    }

    public String getContent() {
        return this.text;
    }

    public ScaleAttribute getSizeAttributes() {
        return sizeAttributes;
    }

    /** Reads a "WIDTHxHEIGHT" pair; other input is ignored. */
    @Override
    public void parseAttributes(String inAttributes) {
        // The override never calls super, so "id" is never set from the attributes.
        if (!StringUtils.isEmpty(inAttributes)) {
            if (inAttributes.contains("x")) {
                String[] splitStrings = inAttributes.split("x");
                // "1.5x2" sets scaleX to 1.5 and scaleY to 2; strings without "x", or that split
                // into other than two parts, leave the scale unchanged.
                if (splitStrings.length != 2) {
                    return;
                }
                sizeAttributes.setScaleX(ChineseNumberFormatter.parseFloat(splitStrings[0]));
                sizeAttributes.setScaleY(ChineseNumberFormatter.parseFloat(splitStrings[1]));
            }
        }
    }

}
