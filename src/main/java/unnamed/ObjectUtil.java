/*
 * Treats a null collection and an empty one alike as empty.
 */
package unnamed;

import java.util.Collection;

public class ObjectUtil {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
