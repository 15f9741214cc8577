/*
 * One emptiness test for values of any type. Anything other than text, a collection or a map, such
 * as an array or a number, counts as not empty whenever it is non-null.
 */
package unnamed;

import java.util.Collection;
import java.util.Map;

public class DataUtils {
    /** True for null, and for an empty text, collection or map. */
    public static boolean isEmpty(Object data) {
        if (data == null) {
            return true;
        }
        if (data instanceof CharSequence) {
            return ((CharSequence) data).length() == 0;
        }
        if (data instanceof Collection) {
            return ((Collection<?>) data).isEmpty();
        }
        if (data instanceof Map) {
            return ((Map<?, ?>) data).isEmpty();
        }
        return false;
    }
}
