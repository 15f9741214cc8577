/*
 * Container tagged "p". Each parsed attribute reaches the base id handling and then an
 * AlignAttribute.
 */
package unnamed;

/**
 * 段落标签
 */
public class ParagraphElement extends ContainerElement {
    private AlignAttribute paragraphAttributes = new AlignAttribute();

    public ParagraphElement() {
        this.tagName = "p";
    }

    public AlignAttribute getParagraphAttributes() {
        return paragraphAttributes;
    }

    @Override
    public void setAttribute(String key, String value) {
        super.setAttribute(key, value);
        paragraphAttributes.applyAttribute(key, value);
    }
}
