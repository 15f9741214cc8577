/*
 * Leaf element tagged "imgspan_" that passes each parsed attribute to a PlainAttribute after the
 * base id handling. The holder is returned as the general AttributeHolder type.
 */
package unnamed;

public class ImageSpanElement extends UbbElement {
    private PlainAttribute imageSpanAttributes = new PlainAttribute();

    public ImageSpanElement() {
        this.tagName = "imgspan_";
    }

    public String getContent() {
        return this.text;
    }

    public AttributeHolder getImageSpanAttributes() {
        return imageSpanAttributes;
    }

    @Override
    public void setAttribute(String key, String value) {
        super.setAttribute(key, value);
        imageSpanAttributes.applyAttribute(key, value);
    }

}
