/*
 * A process-wide singleton map from long keys to strings; get returns null for keys never put, and
 * a repeated put replaces the old value.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class TextCache {
        private static final TextCache instance = new TextCache();
        private Map<Long, String> entries = new HashMap<>();

        public static TextCache getInstance() {
                return instance;
        }

        public void put(long key, String value) {
                entries.put(key, value);
        }

        public String get(long key) {
                return entries.get(key);
        }
}
