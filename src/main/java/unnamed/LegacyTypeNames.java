/*
 * Maps the four paper type keys that PdfUrlBuilder switches on to their display labels.
 */
package unnamed;

import java.util.HashMap;

public final class LegacyTypeNames extends HashMap<String, String> {

    LegacyTypeNames() {
        put("exercise", "套题");
        put("single_exercise", "单题");
        put("jam", "模考");
        put("zhenti", "历史试卷");
    }
}
