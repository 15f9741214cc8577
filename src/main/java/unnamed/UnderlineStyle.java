/*
 * Holds an underline's style code and colour, set from attribute key/value pairs through
 * applyAttribute after the base class has seen them.
 */
package unnamed;

public class UnderlineStyle extends AttributeHolder {
    private int underlineStyle;
    private String underlineColor;

    public int getUnderlineStyle() {
        return underlineStyle;
    }

    public void setUnderlineStyle(int underlineStyle) {
        this.underlineStyle = underlineStyle;
    }

    public String getUnderlineColor() {
        return underlineColor;
    }

    public void setUnderlineColor(String underlineColor) {
        this.underlineColor = underlineColor;
    }

    @Override
    public void applyAttribute(String key, String value) {
        super.applyAttribute(key, value);

        // Keys not listed are handled only by the base class.
        switch (key) {
            case "underline-style":
                setUnderlineColor(value);
                break;
            case "underline-color":
                setUnderlineStyle(ColorParser.parseColor(value));
                break;
            default:
                break;
        }
    }
}
