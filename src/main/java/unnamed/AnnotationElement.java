/*
 * Leaf element tagged "ann" that holds only the base id, text and parent.
 */
package unnamed;

/**
 * 批注元素
 */
public class AnnotationElement extends UbbElement {
    public AnnotationElement() {
        this.tagName = "ann";
    }
}
