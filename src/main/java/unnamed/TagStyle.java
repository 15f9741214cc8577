package unnamed;

/**
 * How a TagSpan draws its tag: corner radius, fill and text colours, the tag's text size, the
 * size of the text around it, and its horizontal padding and vertical inset (pixels).
 */
public class TagStyle {
    final int radius;
    final int backgroundColor;
    final int textColor;
    final int textSize;
    final int lineTextSize;
    int tagPadding;
    int tagSize;

    public TagStyle(int radius, int backgroundColor, int textColor, int textSize, int lineTextSize) {
        this.radius = radius;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.textSize = textSize;
        this.lineTextSize = lineTextSize;
    }

    public void setTagPadding(int tagPadding) {
        this.tagPadding = tagPadding;
    }

    public void setTagSize(int tagSize) {
        this.tagSize = tagSize;
    }
}
