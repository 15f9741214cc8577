/*
 * Holds one log record's string pairs; insertion order is kept, and a repeated key replaces its
 * value.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一条远程日志：若干键值
 */
public class LogEntry {

    private final Map<String, String> content = new LinkedHashMap<>();

    public void put(String key, String value) {
        content.put(key, value);
    }

    public Map<String, String> getContent() {
        return content;
    }
}
