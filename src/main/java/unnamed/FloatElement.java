/*
 * Leaf element tagged "float_". Each parsed attribute goes to the base id handling and then to a
 * ColorStyleAttribute.
 */
package unnamed;

public class FloatElement extends UbbElement {
    private ColorStyleAttribute floatAttributes = new ColorStyleAttribute();

    public FloatElement() {
        this.tagName = "float_";
    }

    public ColorStyleAttribute getFloatAttributes() {
        return floatAttributes;
    }

    @Override
    public void setAttribute(String key, String value) {
        super.setAttribute(key, value);
        floatAttributes.applyAttribute(key, value);
    }
}
