/*
 * Holds editable text as an ordered list of TabSpec segments and edits it by character offset.
 * getCount joins every non-empty segment title into one Spannable. resolvePosition moves a
 * selection's two ends out of segments that snap positions. replace rebuilds the list around a
 * range by splitting segments with their withOffset results, and records where the cursor lands.
 * Offsets are counted over the joined text, and each loop keeps a running total, hier, that holds
 * the start offset of the segment being visited.
 */
package unnamed;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Pair;

import com.vallenix.android.moment.blockeditor.BlockEditText;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class BlockTextModel {

    private int cursor;
    /**
     * getTitle returns this same list object, and replace clears and refills it rather than
     * reassigning it, so callers holding the list see every edit.
     */
    private List<TabSpec> segments = new LinkedList<>();

    public List<TabSpec> getTitle() {
        return segments;
    }

    public BlockTextModel append(TabSpec segment) {
        return insert(segments.size(), segment);
    }

    public BlockTextModel insert(int position, TabSpec tabSpec) {
        // Positions past the end are clamped to an append, so insert(99, s) on a two-segment list
        // adds s at index 2.
        segments.add(Math.min(position, segments.size()), tabSpec);
        return this;
    }

    public Spannable getCount() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        for (TabSpec seg : segments) {
            if (seg != null && CollectionUtils2.isNotEmpty(seg.getTitle())) {
                ssb.append(seg.getTitle());
            }
        }
        return ssb;
    }

    public Pair<Integer, Integer> resolvePosition(int startOffsetInclusive, int endOffsetExclusive) {
        int hier = 0;
        int position = startOffsetInclusive;
        int endPosition = endOffsetExclusive;
        for (TabSpec kid : segments) {
            // Each segment may move both ends using its own start offset; a StringSegment starting
            // at 3 with length 4 moves an end of 4 to 3.
            position = kid.resolvePosition(hier, position);
            endPosition = kid.resolvePosition(hier, endPosition);
            hier += kid.getCount();
            // Stops once the running total passes the end offset, since every later segment starts
            // after it.
            if (hier > endPosition) {
                break;
            }
        }
        return new Pair<>(position, endPosition);
    }

    public BlockTextModel replace(int startInclusive, int replacedCount, TabSpec spec) {
        return replace(startInclusive, replacedCount, spec, null);
    }

    public BlockTextModel replace(int startInclusive, int replacedCount, TabSpec segment,
                                  BlockEditText.OnTextDeleteListener onTextDeleteListener) {
        // The cursor defaults to the range start; splitSegment or the append branch below
        // overwrite it when the new segment is placed.
        cursor = startInclusive;
        int endExclusive = startInclusive + replacedCount;
        int hier = 0;
        List<TabSpec> newSegments = new LinkedList<>();
        for (TabSpec kid : segments) {
            List<TabSpec> replacedSpecs = splitSegment(kid, hier, startInclusive, endExclusive,
                    segment);
            // True when the old segment vanished and only the replacement stands in its place;
            // together with an empty result, this is what counts as deleting kid for the listener.
            boolean onlyNewSegment = replacedSpecs != null && replacedSpecs.size() == 1
                    && replacedSpecs.get(0) == segment && segment != kid;
            if ((replacedSpecs == null || replacedSpecs.isEmpty() || onlyNewSegment)
                    && onTextDeleteListener != null) {
                onTextDeleteListener.onTextDelete(kid);
            }
            newSegments.addAll(replacedSpecs);
            hier += kid.getCount();
        }

        // A start at or past the total length matched no segment, so a non-empty replacement is
        // appended here and the cursor is put after it.
        if (startInclusive >= hier && segment != null && segment.getCount() > 0) {
            newSegments.add(segment);
            cursor = hier + segment.getCount();
        }

        segments.clear();
        segments.addAll(newSegments);
        return this;
    }

    public int getCursor() {
        return cursor;
    }

    private List<TabSpec> splitSegment(TabSpec segment, int hier, int startInclusive, int endExclusive,
                                       TabSpec segment2) {
        // Segments wholly before the start, or starting after the end, are kept as they are.
        // Example: segments "abc" and a StringSegment, replace(1, 1, X): the first splits into [a,
        // X, c] with cursor 2, and the second starts at 3 > 2 and is kept.
        if (segment.getCount() + hier <= startInclusive || hier > endExclusive) {
            return Collections.singletonList(segment);
        }

        List<TabSpec> result = new LinkedList<>();
        // A segment that cannot cut a prefix returns null here, so a StringSegment touched by the
        // range loses both its left and right parts and drops out whole.
        TabSpec left = segment.withOffset(0, startInclusive - hier);
        if (left != null && left.getCount() > 0) {
            result.add(left);
        }
        boolean hasEnd = startInclusive >= hier && startInclusive < hier + segment.getCount();
        if (segment2 != null && segment2.getCount() > 0 && hasEnd) {
            result.add(segment2);
        }
        // The cursor goes after the left part plus the new segment, and is set only in the segment
        // that contains the start.
        if (hasEnd) {
            cursor = hier
                    + (left != null ? left.getCount() : 0)
                    + (segment2 != null ? segment2.getCount() : 0);
        }
        TabSpec right = segment.withOffset(endExclusive-hier, hier + segment.getCount() - endExclusive);
        if (right != null && right.getCount() > 0) {
            result.add(right);
        }

        return result;
    }
}
