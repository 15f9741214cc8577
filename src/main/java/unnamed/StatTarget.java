/*
 * Pairs a stat type with the ids it covers; StatInfoProvider returns one so an activity can name
 * its own stats.
 */
package unnamed;

import com.vallenix.android.business.kaoyan.common.studystat.data.StatType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatTarget {
    private final StatType type;
    private final List<Integer> ids;

    public StatTarget(StatType type, int id) {
        // Wrapped in an ArrayList because StatSessionRecorder's mergeIds may call addAll on this
        // list, which would fail on a singleton list.
        this(type, new ArrayList<Integer>(Collections.singletonList(id)));
    }

    public StatTarget(StatType type, List<Integer> ids) {
        this.type = type;
        // Stored without copying, so later merges change the caller's list too.
        this.ids = ids;
    }

    public StatType getType() {
        return type;
    }

    public List<Integer> getIds() {
        return ids;
    }
}
