/*
 * Keeps a tree as one flat list of visible TreeNodes in display order and loads children from a
 * TreeDataSource only when a node is expanded. Expanding inserts the children right after their
 * parent at level + 1. Collapsing removes the unbroken run of deeper nodes that follows the
 * parent. Each change returns an OperationResult holding a status, the first affected index and
 * the row count, which a caller can use to update a list view.
 */
package unnamed;

import java.util.LinkedList;
import java.util.List;

public class NodeTree<T> {
    private List<TreeNode<T>> nodes = new LinkedList();
    private final TreeDataSource<T> provider;

    /**
     * Status codes: 0 means the node is not in the list, 1 collapsed, 2 expanded, and 3 not
     * expandable or without children. index is -1 and count is 0 whenever no rows were added or
     * removed.
     */
    public static class OperationResult {
        public final int count;
        public final int index;
        public final int status;

        public OperationResult(int status, int index, int count) {
            this.status = status;
            this.index = index;
            this.count = count;
        }
    }

    public NodeTree(TreeDataSource<T> provider) {
        this.provider = provider;
    }

    /**
     * Replaces all nodes with level-0 roots. Roots the provider reports as not expandable start in
     * state 3; the rest start collapsed.
     */
    public void setNodes(List<T> data) {
        this.nodes.clear();
        for (T m : data) {
            TreeNode<T> node = new TreeNode<>(0, m);
            if (!this.provider.isExpandable(m)) {
                node.setState(3);
            }
            this.nodes.add(node);
        }
    }

    public TreeNode<T> getNode(int position) {
        return this.nodes.get(position);
    }

    public int getNodeCount() {
        return this.nodes.size();
    }

    /**
     * Any state other than 1 or 2 gives status 3 without touching the list.
     */
    public OperationResult toggle(TreeNode<T> node) {
        switch (node.getState()) {
            case 1:
                return expand(node);
            case 2:
                return collapse(node);
            default:
                return new OperationResult(3, -1, 0);
        }
    }

    public OperationResult collapse(TreeNode<T> node) {
        int pos;
        int count = countDescendants(node);
        if (count < 0) {
            return new OperationResult(0, -1, 0);
        }
        // A node with no deeper rows after it gets status 1, but its state is left as it was.
        if (count == 0 || (pos = this.nodes.indexOf(node)) < 0) {
            return new OperationResult(1, -1, 0);
        }
        int offset = pos + 1;
        // Example: with levels [0, 1, 2, 1, 0], collapsing the node at 0 removes three rows from
        // offset 1 and returns (1, 1, 3).
        removeNodes(offset, count);
        node.setState(1);
        return new OperationResult(1, offset, count);
    }

    public OperationResult expand(TreeNode<T> node) {
        if (!this.provider.isExpandable(node.value)) {
            return new OperationResult(3, -1, 0);
        }
        int pos = this.nodes.indexOf(node);
        if (pos < 0) {
            return new OperationResult(0, -1, 0);
        }
        // Children are fetched anew on each expand, so nodes inside a re-expanded subtree come
        // back collapsed.
        List<T> children = this.provider.getChildren(node.value);
        if (CollectionUtils2.isEmpty(children)) {
            return new OperationResult(3, -1, 0);
        }
        List<TreeNode<T>> toAdd = new LinkedList<>();
        for (T m : children) {
            TreeNode<T> childNode = new TreeNode<>(node.level + 1, m);
            if (!this.provider.isExpandable(m)) {
                childNode.setState(3);
            }
            toAdd.add(childNode);
        }
        if (toAdd.isEmpty()) {
            return new OperationResult(2, -1, 0);
        }
        // Inserting at pos + 1 keeps the children directly under their parent. For example, a node
        // at 2 with three children fills rows 3 to 5 and returns (2, 3, 3).
        this.nodes.addAll(pos + 1, toAdd);
        node.setState(2);
        return new OperationResult(2, pos + 1, toAdd.size());
    }

    private int countDescendants(TreeNode<T> node) {
        // TreeNode does not override equals, so indexOf matches by identity and node must be an
        // instance taken from this list.
        int pos = this.nodes.indexOf(node);
        if (pos < 0) {
            return -1;
        }
        // Counts the rows after node until one at the same or a shallower level. If there is none,
        // every remaining row is a descendant.
        for (int i = pos + 1; i < this.nodes.size(); i++) {
            if (this.nodes.get(i).level <= node.level) {
                return (i - pos) - 1;
            }
        }
        return (this.nodes.size() - pos) - 1;
    }

    private void removeNodes(int pos, int count) {
        for (int i = 0; i < count; i++) {
            // Removing at the same index each time works because the later rows shift down into
            // pos.
            this.nodes.remove(pos);
        }
    }
}
