/*
 * Element for plain, bold or italic runs. Text is unescaped on the way in, and parsed attributes
 * update the current TextStyle; no tag name is set.
 */
package unnamed;

/**
 * 普通文本、斜体、粗体
 */
public class TextElement extends UbbElement {
    private TextStyle textAttributes = new TextStyle();

    public String getContent() {
        return this.text;
    }

    @Override
    public void setText(String inText) {
        super.setText(TextEscapeUtils.unescape(inText));
    }

    /**
     * Unescapes only the new piece and joins it directly to the field, so stored text is not
     * unescaped again; a null text simply takes the piece.
     */
    public void appendText(String inText) {
        inText = TextEscapeUtils.unescape(inText);
        if (text == null) {
            text = inText;
        } else {
            text = text + inText;
        }
    }

    /**
     * Returns null when no text has been set.
     */
    @Override
    public String toString() {
        return getText();
    }

    public TextStyle getTextAttributes() {
        return textAttributes;
    }

    /**
     * Attributes parsed earlier went into the previous style object and do not carry over.
     */
    public void setTextAttributes(TextStyle textAttributes) {
        this.textAttributes = textAttributes;
    }

    @Override
    public void setAttribute(String key, String value) {
        super.setAttribute(key, value);
        textAttributes.applyAttribute(key, value);
    }
}
