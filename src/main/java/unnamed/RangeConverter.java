/*
 * Converts between Range arrays and sets of their IDs; the ID is the only field carried across.
 */
package unnamed;

import com.vallenix.android.uni.data.profile.Range;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RangeConverter {
    public static Set<Integer> toIdSet(Range[] ranges) {
        Set<Integer> idSet = new HashSet<>();
        // Duplicate IDs collapse to one entry.
        for (Range range : ranges) {
            idSet.add(range.getId());
        }
        return idSet;
    }

    public static Range[] toRangeArray(Set<Integer> idSet) {
        List<Range> ranges = new ArrayList<>();
        // Array order follows HashSet iteration, not ID order.
        for (int id : idSet) {
            Range range = new Range();
            range.setId(id);
            ranges.add(range);
        }
        return ranges.toArray(new Range[ranges.size()]);
    }
}
