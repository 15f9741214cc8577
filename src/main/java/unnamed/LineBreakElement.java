/*
 * Leaf element tagged "br" with no attributes beyond the base id.
 */
package unnamed;

/**
 * 换行元素
 */
public class LineBreakElement extends UbbElement {
    public LineBreakElement() {
        this.tagName = "br";
    }
}
