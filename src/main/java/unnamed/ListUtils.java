/*
 * Null-safe emptiness checks: null counts as empty, and each isNotEmpty negates the matching
 * isEmpty.
 */
package unnamed;

import java.util.Collection;

/** Null-safe emptiness checks for lists and arrays. */
public class ListUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * An array holding only nulls still counts as non-empty.
     */
    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isNotEmpty(Object[] array) {
        return !isEmpty(array);
    }
}
