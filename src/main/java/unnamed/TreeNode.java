/*
 * One row of NodeTree's flat list: a fixed depth and value, plus the mutable state NodeTree
 * changes on expand and collapse.
 */
package unnamed;

public class TreeNode<T> {
    // 1 = collapsed, 2 = expanded, 3 = not expandable
    private int state = 1;
    public final int level;
    public final T value;

    public TreeNode(int level, T value) {
        this.level = level;
        this.value = value;
    }

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
