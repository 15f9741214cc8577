package unnamed;

import java.util.Collection;

/**
 * CollectionUtils2 under another name, with the object, notEmpty and blank checks its callers add.
 */
public class CollectionUtils3 extends CollectionUtils2 {

    /** Any other object is empty only when it is null. */
    public static boolean isEmpty(Object object) {
        return object == null;
    }

    /** Any other object is not empty unless it is null. */
    public static boolean isNotEmpty(Object object) {
        return !isEmpty(object);
    }

    public static boolean notEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static boolean notEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean notEmpty(Object[] array) {
        return !isEmpty(array);
    }

    /** Null, empty or only whitespace. */
    public static boolean isBlank(CharSequence text) {
        return text == null || text.toString().trim().length() == 0;
    }
}
