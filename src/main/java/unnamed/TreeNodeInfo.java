/*
 * Immutable snapshot of one tree node's id, depth, and flags for children, visibility and
 * expansion, as read by the tree adapters. The visible flag has no getter and appears only in
 * toString.
 */
package unnamed;

public class TreeNodeInfo<T> {
	private final T nodeId;
	private final int level;
	private final boolean hasChildren;
	private final boolean visible;
	private final boolean expanded;

	public TreeNodeInfo(T id, int level, boolean hasChildren,
			boolean isVisible, boolean isExpanded) {
		this.nodeId = id;
		this.level = level;
		this.hasChildren = hasChildren;
		this.visible = isVisible;
		this.expanded = isExpanded;
	}

	public T getId() {
		return nodeId;
	}

	public boolean hasChildrenFlag() {
		return hasChildren;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public int getLevel() {
		return level;
	}

	@Override
	public String toString() {
		return "TreeNodeInfo [id=" + nodeId + ", level=" + level + ", " +
				"withChildren=" + hasChildren + ", visible=" + visible
				+ ", expanded=" + expanded + "]";
	}
}
