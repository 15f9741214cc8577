package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds maps out of lists.
 */
public class MapBuilder {

    public interface KeyOf<K, V> {
        K keyOf(V value);
    }

    /**
     * Maps each item to the key it gives; a later item with the same key replaces an earlier one.
     * A null list gives an empty map.
     */
    public static <K, V> Map<K, V> indexBy(List<V> items, KeyOf<K, V> keyOf) {
        Map<K, V> map = new HashMap<>();
        if (items != null) {
            for (V item : items) {
                map.put(keyOf.keyOf(item), item);
            }
        }
        return map;
    }
}
