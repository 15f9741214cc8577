/*
 * Leaf element tagged "input" that routes every parsed attribute to the base id handling and then
 * to a DrawableAttribute.
 */
package unnamed;

/**
 * 填空标签
 */
public class InputElement extends UbbElement {
    private DrawableAttribute inputAttributes = new DrawableAttribute();

    public InputElement() {
        this.tagName = "input";
    }

    public DrawableAttribute getInputAttributes() {
        return inputAttributes;
    }

    @Override
    public void setAttribute(String key, String value) {
        super.setAttribute(key, value);
        inputAttributes.applyAttribute(key, value);
    }
}
