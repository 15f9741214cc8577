package unnamed;

/**
 * 字符串数组的复制
 */
public class StringArrayUtils {

    /** A new array with the same elements; null stays null. */
    public static String[] copy(String[] array) {
        return array == null ? null : array.clone();
    }
}
