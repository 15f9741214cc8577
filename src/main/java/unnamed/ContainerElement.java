/*
 * Element that owns an ordered list of children; addChild sets the child's parent to this
 * container before appending it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ContainerElement extends UbbElement {
    /** A List of children. */
    protected List<UbbElement> children = new ArrayList<>();

    public List<UbbElement> getChildren() {
        return children;
    }

    public void addChild(UbbElement e) {
        e.setParent(this);
        children.add(e);
    }

    /**
     * Returns null for an empty list, otherwise the element at the end of the list.
     */
    public UbbElement getLastChild() {
        if (children.size() == 0) {
            return null;
        }
        return children.get(children.size() - 1);
    }
}
