/*
 * Keeps y offsets that split the path into segments, and reports which segment or index a scroll
 * offset falls in. reset seeds a single 0, and extendPath inserts new boundaries at the front.
 * shiftOffsets moves every offset by the layout height after measuring, and from then on the
 * getters work in layout coordinates. The lookups take the first offset above the query, so they
 * expect an ascending list. That holds when extendPath gets growing lengths on a path that climbs
 * into negative y, as LevelPathDecoration's does.
 */
package unnamed;

import android.graphics.PathMeasure;
import android.util.Pair;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

/**
 * 记录路径上各分段的 Y 偏移，并按偏移查询所在分段
 */
class PathPositionTracker {

    private final ViewGroup container;
    private final PathMeasure pathMeasure;

    /**
     * Scratch buffer overwritten by each getPosTan call; only index 1, the y coordinate, is read.
     */
    private float[] tmpPos = new float[2];
    private List<Integer> offsets = new LinkedList<>();

    public PathPositionTracker(ViewGroup container, PathMeasure pathMeasure) {
        this.container = container;
        this.pathMeasure = pathMeasure;
    }

    /**
     * Returns the segment as (start, end), whereas getNeighbourSegment returns (start, length).
     * With [100, 900, 2000], 500 gives (100, 900) and 50 gives (0, 100). 2500, past the last
     * boundary, falls back to (0, 100), and an empty list gives (0, Integer.MAX_VALUE).
     */
    public Pair<Integer, Integer> getSegmentAt(int offset) {
        if (CollectionUtils2.isEmpty(offsets)) {
            return new Pair<>(0, Integer.MAX_VALUE);
        }
        int lastOffset = 0;
        for (int i = 0; i < offsets.size(); i++) {
            if (offset < offsets.get(i)) {
                return new Pair<>(lastOffset, offsets.get(i));
            }
            lastOffset = offsets.get(i);
        }
        return new Pair<>(0, offsets.get(0));
    }

    /**
     * Finds the segment holding offset, then returns the one before or after it. With [100, 900,
     * 2000] and 500, previous gives (0, 100) and next gives (900, 1100). When no later segment
     * exists, next returns the holding one, and an offset at or past the last boundary gives (0,
     * Integer.MAX_VALUE).
     */
    public Pair<Integer, Integer> getNeighbourSegment(int offset, boolean previous) {
        for (int i = 0; i < offsets.size(); i++) {
            if (offset >= offsets.get(i)) {
                continue;
            }
            if (previous) {
                if (i <= 1) {
                    return new Pair<>(0, offsets.get(0));
                } else {
                    return new Pair<>(offsets.get(i - 2), offsets.get(i - 1) - offsets.get(i - 2));
                }
            } else {
                if (i + 1 < offsets.size()) {
                    return new Pair<>(offsets.get(i), offsets.get(i + 1) - offsets.get(i));
                } else if (i == 0) {
                    return new Pair<>(0, offsets.get(0));
                } else {
                    return new Pair<>(offsets.get(i - 1), offsets.get(i) - offsets.get(i - 1));
                }
            }
        }

        return new Pair<>(0, Integer.MAX_VALUE);
    }

    /**
     * Counts from the list end: with [100, 900, 2000], 1500 gives 0, 500 gives 1 and 50 gives 2,
     * and 2000 or more gives -1.
     */
    public int getIndexAt(int offset) {
        for (int i = 0; i < offsets.size(); i++) {
            if (offset < offsets.get(i)) {
                return offsets.size() - 1 - i;
            }
        }
        return -1;
    }

    public void reset() {
        offsets.clear();
        offsets.add(0);
    }

    public void shiftOffsets(int height) {
        for (int i = 0; i < offsets.size(); i++) {
            offsets.set(i, offsets.get(i) + height);
        }
    }

    public float extendPath(float length) {
        // 当前位置与最近一个分段点的距离不足容器高度时补足，并额外留出 128dp；否则延长 180dp
        int measuredHeight = container.getMeasuredHeight();
        // tmpPos is shared, so its y is used here before the second getPosTan overwrites it.
        pathMeasure.getPosTan(length, tmpPos, null);
        int rem = (int) Math.abs(getFirstOffset() - tmpPos[1]);
        int ext;
        // For example, a 2000px container, 128dp at 384px and a 500px gap give ext = 1500 + 384 =
        // 1884.
        if (rem < measuredHeight) {
            ext = measuredHeight - rem + DensityUtils2.dp2px(128.0f);
        } else {
            ext = DensityUtils2.dp2px(180.0f);
        }
        float newLen = length + ext;
        pathMeasure.getPosTan(newLen, tmpPos, null);
        // Inserting at index 0 makes this the boundary getFirstOffset returns, which the next
        // extendPath call measures from.
        offsets.add(0, (int) tmpPos[1]);
        return newLen;
    }

    /**
     * LinkedList.get(0) throws on an empty list, so reset must run first to seed the 0 entry.
     */
    public int getFirstOffset() {
        return offsets.get(0);
    }
}
