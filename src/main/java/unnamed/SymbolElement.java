/*
 * Plain text element that marks an operator or a named LaTeX symbol.
 */
package unnamed;

public class SymbolElement extends PlainTextElement {
    public SymbolElement(String text) {
        super(text);
    }
}
