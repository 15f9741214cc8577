/*
 * Holds settings parsed from string attributes: a type code, a size, an index, a color, an
 * underline flag and a group of num* values for color, background, border, size, radius and
 * padding. applyAttribute handles one key per call, and unknown keys reach only AttributeHolder. A
 * number that fails to parse is logged and leaves the field at its previous value, so the defaults
 * below survive bad input.
 */
package unnamed;

public class BlankAttribute extends AttributeHolder {
    private int color;
    /**
     * Defaults: index is -1 until set, size is 4 and showUnderline is 1, while color, numRadius
     * and numSize start at 0.
     */
    private int index = -1;
    private int numBgColor = 440171772;
    private int numBorderColor = -12813060;
    private int numColor = -12813060;
    /**
     * Stored in pixels: dp converts the 8 before storing. The numRadius and numPadding attributes
     * are converted the same way, while numSize goes through sp.
     */
    private int numPadding = DensityUtils2.dp(8.0f);
    private int numRadius;
    private int numSize;
    private int showUnderline = 1;
    private int size = 4;
    private int type = 0;

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSize() {
        return this.size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getColor() {
        return this.color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getNumSize() {
        return this.numSize;
    }

    public void setNumSize(int numSize) {
        this.numSize = numSize;
    }

    public int getNumColor() {
        return this.numColor;
    }

    public void setNumColor(int numColor) {
        this.numColor = numColor;
    }

    public int getNumBgColor() {
        return this.numBgColor;
    }

    public void setNumBgColor(int numBgColor) {
        this.numBgColor = numBgColor;
    }

    public int getNumBorderColor() {
        return this.numBorderColor;
    }

    public void setNumBorderColor(int numBorderColor) {
        this.numBorderColor = numBorderColor;
    }

    public int getNumRadius() {
        return this.numRadius;
    }

    public void setNumRadius(int numRadius) {
        this.numRadius = numRadius;
    }

    public int getNumPadding() {
        return this.numPadding;
    }

    public void setNumPadding(int numPadding) {
        this.numPadding = numPadding;
    }

    public int getShowUnderline() {
        return this.showUnderline;
    }

    public void setShowUnderline(int showUnderline) {
        this.showUnderline = showUnderline;
    }

    @Override
    public void applyAttribute(String name, String value) {
        // super runs first so that "extra_" is recorded. name must not be null, since both super
        // and the switch below dereference it.
        super.applyAttribute(name, value);
        switch (name) {
            // Any type value other than "choice" or "iblank", including null, resets the type to
            // 0, so a later unknown value overwrites an earlier match.
            case "type":
                if ("choice".equals(value)) {
                    setType(1);
                    break;
                }
                if ("iblank".equals(value)) {
                    setType(2);
                    break;
                }
                setType(0);
                break;
            case "size":
                // Integer.valueOf accepts only a plain base-10 integer. "6" sets size to 6, while
                // "6px", " 6" or null throw NumberFormatException, which is caught and leaves size
                // unchanged.
                try {
                    setSize(Integer.valueOf(value).intValue());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
            case "index":
                try {
                    setIndex(Integer.valueOf(value).intValue());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
            case "color":
                // No try block wraps the color keys, so anything ColorParser.parseColor throws
                // reaches the caller.
                setColor(ColorParser.parseColor(value));
                break;
            case "numColor":
                setNumColor(ColorParser.parseColor(value));
                break;
            case "numBgColor":
                setNumBgColor(ColorParser.parseColor(value));
                break;
            case "numBorderColor":
                setNumBorderColor(ColorParser.parseColor(value));
                break;
            case "numSize":
                try {
                    // The parsed number is treated as sp and converted before storing; for
                    // example, "14" stores DensityUtils2.sp(14), not 14.
                    setNumSize(DensityUtils2.sp(Integer.valueOf(value).intValue()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
            case "numRadius":
                try {
                    // numRadius and numPadding are read as dp and converted to pixels before
                    // storing. On a parse failure the old pixel value stays.
                    setNumRadius(DensityUtils2.dp(Integer.valueOf(value).intValue()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
            case "numPadding":
                try {
                    setNumPadding(DensityUtils2.dp(Integer.valueOf(value).intValue()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
            case "showUnderline":
                try {
                    // Stored as a raw int rather than a boolean; any integer is accepted.
                    setShowUnderline(Integer.valueOf(value).intValue());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
}
