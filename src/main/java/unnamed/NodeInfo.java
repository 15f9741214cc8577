/*
 * Immutable snapshot of one tree node: its id, its depth, and whether it has children, is visible
 * and is expanded.
 */
package unnamed;

public class NodeInfo<T> {
    private final boolean expanded;
    private final int level;
    private final T nodeId;
    /**
     * visible has no getter and appears only in toString.
     */
    private final boolean visible;
    private final boolean withChildren;

    public NodeInfo(T nodeId, int level, boolean withChildren, boolean visible, boolean expanded) {
        this.nodeId = nodeId;
        this.level = level;
        this.withChildren = withChildren;
        this.visible = visible;
        this.expanded = expanded;
    }

    public T getNodeId() {
        return this.nodeId;
    }

    public boolean getWithChildren() {
        return this.withChildren;
    }

    public boolean getExpanded() {
        return this.expanded;
    }

    public int getLevel() {
        return this.level;
    }

    @Override
    public String toString() {
        // The text is labelled "TreeNodeInfo", not "NodeInfo", so log lines name that type.
        return "TreeNodeInfo [id=" + this.nodeId + ", level=" + this.level + ", withChildren=" + this.withChildren + ", visible=" + this.visible + ", expanded=" + this.expanded + "]";
    }
}
