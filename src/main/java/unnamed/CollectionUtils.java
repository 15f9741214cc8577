package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 集合工具：判空（见 CollectionUtils2）、拼接、转换与过滤
 */
public class CollectionUtils extends CollectionUtils2 {

    /**
     * 过滤条件：返回 true 的元素保留
     */
    public interface ItemPredicate<T> {
        boolean test(T item);
    }

    public static boolean isEmptyCollection(Collection<?> collection) {
        return isEmpty(collection);
    }

    public static boolean isMapEmpty(Map<?, ?> map) {
        return isEmpty(map);
    }

    public static String join(int[] values, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; values != null && i < values.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(values[i]);
        }
        return sb.toString();
    }

    public static String join(Object[] values, String separator) {
        return values == null ? "" : join(Arrays.asList(values), separator);
    }

    public static String join(Collection<?> values, String separator) {
        StringBuilder sb = new StringBuilder();
        if (values != null) {
            boolean first = true;
            for (Object value : values) {
                if (!first) {
                    sb.append(separator);
                }
                first = false;
                sb.append(value);
            }
        }
        return sb.toString();
    }

    public static String join(Collection<?> values) {
        return join(values, ",");
    }

    public static int[] toIntArray(Collection<Integer> values) {
        if (values == null) {
            return new int[0];
        }
        int[] result = new int[values.size()];
        int i = 0;
        for (Integer value : values) {
            result[i++] = value;
        }
        return result;
    }

    public static <T> List<T> toList(T[] array) {
        List<T> list = new ArrayList<>();
        if (array != null) {
            list.addAll(Arrays.asList(array));
        }
        return list;
    }

    public static <T> List<T> asList(T[] array) {
        return toList(array);
    }

    public static Set<Integer> toSet(int[] values) {
        Set<Integer> set = new HashSet<>();
        if (values != null) {
            for (int value : values) {
                set.add(value);
            }
        }
        return set;
    }

    public static boolean contains(int value, int[] values) {
        if (values != null) {
            for (int v : values) {
                if (v == value) {
                    return true;
                }
            }
        }
        return false;
    }

    public static int[] splitToInts(String text, String separator) {
        if (isEmpty(text)) {
            return new int[0];
        }
        String[] parts = text.split(separator);
        int[] result = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            result[i] = Integer.parseInt(parts[i].trim());
        }
        return result;
    }

    /**
     * 把 from 中 [start, end) 的元素加入 to
     */
    public static <T> void copy(List<? extends T> from, List<T> to, int start, int end) {
        for (int i = start; i < end && i < from.size(); i++) {
            to.add(from.get(i));
        }
    }

    /**
     * 就地删去不满足条件的元素
     */
    public static <T> void filter(Collection<T> collection, ItemPredicate<? super T> predicate) {
        if (collection == null) {
            return;
        }
        Iterator<T> it = collection.iterator();
        while (it.hasNext()) {
            if (!predicate.test(it.next())) {
                it.remove();
            }
        }
    }
}
