/*
 * Uses the raw attribute string as its text and forces a bold style with a fixed size.
 */
package unnamed;

public class HighlightElement extends TextElement {

    @Override
    public void parseAttributes(String inAttributes) {
        super.parseAttributes(inAttributes);
        setText(inAttributes);
        getTextAttributes().setSize(-12813060);
        getTextAttributes().setBold(true);
    }
}
