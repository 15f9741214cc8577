package unnamed;

import java.util.HashMap;

/**
 * A lookup table from keys that compare by value (their equals and hashCode) to values.
 */
public class KeyedMap<K, V> extends HashMap<K, V> {
}
