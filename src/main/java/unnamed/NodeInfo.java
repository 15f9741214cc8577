package unnamed;

/**
 * Immutable snapshot of one node's state; visible is only reported by toString.
 */
public class NodeInfo<T> {
    private final boolean expanded;
    private final int level;
    private final T nodeId;
    private final boolean visible;
    private final boolean withChildren;

    public NodeInfo(T nodeId2, int level2, boolean withChildren2, boolean visible2, boolean expanded2) {
        this.nodeId = nodeId2;
        this.level = level2;
        this.withChildren = withChildren2;
        this.visible = visible2;
        this.expanded = expanded2;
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
        return "TreeNodeInfo [id=" + this.nodeId + ", level=" + this.level + ", withChildren=" + this.withChildren + ", visible=" + this.visible + ", expanded=" + this.expanded + "]";
    }
}
