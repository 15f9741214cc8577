/*
 * Turns a comma-separated list such as " a:1, b:x:y ,c" into {a=1, b=x:y}: only the first colon
 * splits, pairs without a colon are dropped, and a repeated key keeps its last value.
 */
package unnamed;

import java.util.HashMap;

public class AttributeParser {

    public static HashMap<String, String> parse(String rawAttributes) {
        HashMap<String, String> attributes = new HashMap<String, String>();
        if (StringUtils.isEmpty(rawAttributes)) {
            return attributes;
        }
        for (String pair : rawAttributes.split(",")) {
            pair = pair.trim();
            if (StringUtils.isEmpty(pair)) {
                continue;
            }
            String[] kv = pair.split(":", 2);
            if (kv.length == 2) {
                attributes.put(kv[0], kv[1]);
            }
        }
        return attributes;
    }
}
