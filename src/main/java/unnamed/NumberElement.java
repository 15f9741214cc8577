/*
 * Leaf element tagged "num" that exposes its text as content and routes each parsed attribute to a
 * ColorAttribute after the base id handling.
 */
package unnamed;

public class NumberElement extends UbbElement {
    private ColorAttribute numberAttributes = new ColorAttribute();

    public NumberElement() {
        this.tagName = "num";
    }

    public ColorAttribute getNumberAttributes() {
        return numberAttributes;
    }

    public String getContent() {
        return this.text;
    }

    @Override
    public void setAttribute(String key, String value) {
        super.setAttribute(key, value);
        numberAttributes.applyAttribute(key, value);
    }


}
