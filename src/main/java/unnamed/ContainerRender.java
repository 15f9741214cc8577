/*
 * Base class for renders that hold child views. The list is a CopyOnWriteArrayList, so iterating
 * it while children are added does not throw. getChildren returns the live list itself, not a
 * copy.
 */
package unnamed;

import com.vallenix.android.ubb.UbbView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ContainerRender extends ElementView {
    protected List<ElementView> children = new CopyOnWriteArrayList<>();

    public ContainerRender(UbbView view, UbbElement element) {
        super(view, element);
    }

    public void addChild(ElementView child) {
        children.add(child);
    }

    public void addChildren(List<ElementView> children) {
        this.children.addAll(children);
    }

    public List<ElementView> getChildren() {
        return children;
    }
}
