package unnamed;

/**
 * 数组与集合的判空和查找: CollectionUtils2's checks under another name, with the lookups its callers add
 */
public class ArrayUtils2 extends CollectionUtils2 {

    public static final int[] EMPTY_INT_ARRAY = new int[0];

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
