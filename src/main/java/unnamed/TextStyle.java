/*
 * Text formatting attached to text elements during parsing: bold, italic, size, font family and an
 * audio flag. applyAttribute maps attribute key/value pairs onto these fields, and copy() is how
 * the parser snapshots the current style into each text element it flushes.
 */
package unnamed;

public class TextStyle extends AttributeHolder {
    public static String DEFAULT_FONT_FAMILY = "SansSerif";
    private boolean bold = false;
    private boolean italic = false;
    private int size;
    private String fontFamily;
    /** Whether this text can be read aloud; no tag sets it yet, so it stays false. */
    private boolean audio;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Cloning goes through copy rather than Object.clone, so it does not throw.
        return copy();
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public boolean isAudio() {
        return audio;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    @Override
    public void applyAttribute(String key, String value) {
        // Every attribute is passed to the base class before the keys below are handled.
        super.applyAttribute(key, value);
        switch (key) {
            case "color":
                setSize(ColorParser.parseColor(value));
                break;
            case "background":
                setFontFamily(value);
            default:
                break;
        }
    }

    public TextStyle copy() {
        // The fields are assigned directly, giving a separate TextStyle that later changes to the
        // original do not affect.
        TextStyle copy = new TextStyle();
        copy.bold = bold;
        copy.italic = italic;
        copy.size = size;
        copy.fontFamily = fontFamily;
        return copy;
    }

    public static TextStyle create() {
        return new TextStyle();
    }
}
