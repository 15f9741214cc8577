package unnamed;

import java.util.Collection;

/**
 * 数组与集合的判空和查找
 */
public class ArrayUtils2 {

    public static final int[] EMPTY_INT_ARRAY = new int[0];

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(int[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(long[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(float[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(byte[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** Same as isEmpty(int[]). */
    public static boolean a(int[] array) {
        return isEmpty(array);
    }

    /**
     * True when an element equals the value (null matches null). A null array contains nothing.
     */
    public static boolean contains(Object[] array, Object value) {
        if (array == null) {
            return false;
        }
        for (Object element : array) {
            if (element == null ? value == null : element.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
