/*
 * Treats a value as empty when it is null or is a zero-size string, array, collection, map or
 * Android sparse container, checking each known container type in turn. Any other object counts as
 * not empty.
 */
package unnamed;

import android.os.Build;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public class EmptyUtils {

    /**
     * For example, an empty StringBuilder, a zero-length int[] and a SparseIntArray with no
     * entries all return true, while a non-empty list or an Integer returns false.
     */
    public static boolean isEmpty(Object object) {
        if (object == null) return true;
        if (object instanceof CharSequence && object.toString().length() == 0) return true;
        if (object.getClass().isArray() && Array.getLength(object) == 0) return true;
        if (object instanceof Collection && ((Collection) object).isEmpty()) return true;
        if (object instanceof Map && ((Map) object).isEmpty()) return true;

        if (object instanceof CompactArrayMap && ((CompactArrayMap) object).isEmpty()) return true;

        if (object instanceof SparseArray && ((SparseArray) object).size() == 0) return true;
        if (object instanceof SparseBooleanArray && ((SparseBooleanArray) object).size() == 0) return true;
        if (object instanceof SparseIntArray && ((SparseIntArray) object).size() == 0) return true;
        // The SDK check comes first so that, on older devices, short-circuit evaluation skips the
        // instanceof test against a class missing there: SparseLongArray needs API 18 and the
        // platform LongSparseArray needs API 16.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && object instanceof SparseLongArray && ((SparseLongArray) object).size() == 0) return true;
        if (object instanceof LongSparseArray2 && ((LongSparseArray2) object).size() == 0) return true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && object instanceof LongSparseArray && ((LongSparseArray) object).size() == 0) return true;
        return false;
    }

    public static boolean isNotEmpty(Object object) {
        return !isEmpty(object);
    }

}
