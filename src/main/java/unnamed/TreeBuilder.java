package unnamed;

import com.vallenix.android.treeview.TreeStateManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills a TreeStateManager from nodes given in pre-order with their levels: a node of level n goes
 * under the last node added at level n - 1.
 */
public class TreeBuilder<T> {

    private final TreeStateManager<T> manager;
    /** The last node added at each level, from level 0 down to the last node's level. */
    private final List<T> lastAtLevel = new ArrayList<>();

    public TreeBuilder(TreeStateManager<T> manager) {
        this.manager = manager;
    }

    public void clear() {
        manager.clear();
        lastAtLevel.clear();
    }

    public void addNextNode(T id, int level) {
        if (level < 0 || level > lastAtLevel.size()) {
            throw new IllegalArgumentException("Level " + level + " of " + id + " does not follow level " + (lastAtLevel.size() - 1));
        }
        T parent = level == 0 ? null : lastAtLevel.get(level - 1);
        manager.addAfterChild(parent, id, null);
        while (lastAtLevel.size() > level) {
            lastAtLevel.remove(lastAtLevel.size() - 1);
        }
        lastAtLevel.add(id);
    }
}
