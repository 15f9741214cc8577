/*
 * Untagged leaf holding literal text, set once through setText in the constructor.
 */
package unnamed;

public class PlainTextElement extends UbbElement {
    public PlainTextElement(String text) {
        setText(text);
    }
}
