package unnamed;

/**
 * int 数组的复制与拼成请求参数
 */
public class IntArrayUtils {

    /** A new array with the same values; null stays null. */
    public static int[] copy(int[] array) {
        return array == null ? null : array.clone();
    }

    /**
     * Joins the values with commas, e.g. [1, 2, 3] gives "1,2,3". Null or empty gives null, so the
     * query parameter is left out.
     */
    public static String toParam(int[] array) {
        if (array == null || array.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(array[i]);
        }
        return sb.toString();
    }
}
