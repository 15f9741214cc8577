/*
 * Container tagged "u" whose parsed attributes go to the base id handling and then to an
 * UnderlineStyle.
 */
package unnamed;

/**
 * 单下划线/双下划线处理
 */
public class UnderlineElement extends ContainerElement {
    private UnderlineStyle underlineAttributes = new UnderlineStyle();

    public UnderlineElement() {
        this.tagName = "u";
    }

    public UnderlineStyle getUnderlineAttributes() {
        return underlineAttributes;
    }

    @Override
    public void setAttribute(String key, String value) {
        super.setAttribute(key, value);
        underlineAttributes.applyAttribute(key, value);
    }
}
