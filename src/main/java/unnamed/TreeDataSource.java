/*
 * Supplies children to NodeTree, which checks isExpandable before asking for them.
 */
package unnamed;

import java.util.List;

public interface TreeDataSource<T> {
    List<T> getChildren(T m);

    boolean isExpandable(T m);
}
