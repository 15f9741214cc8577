/*
 * Works on lists of MarkInfo ranges, treated as start inclusive and end exclusive: it parses index
 * words into ranges, merges touching or overlapping ranges, inserts a range that overrides what it
 * overlaps, tests full coverage, and cuts a range out. parseMarks feeds its runs through
 * mergeMarks. addMark and mergeMarks sort and alter the list and MarkInfo objects they are given,
 * while containsMark sorts a copy and removeMark builds a new list. It also removes stored marks
 * of exercises from the KvStore2 on an RxJava io thread.
 */
package unnamed;

import android.text.TextUtils;

import com.vallenix.android.ubb.MarkInfo;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MarkInfoUtils {

    /**
     * Returns at once; the removal runs on Schedulers.io() and the caller gets no completion or
     * error signal.
     */
    public static void clearExerciseMarks(final List<Long> exerciseIds) {
        Completable
                .create(emitter -> clearMarksInBackground(exerciseIds, emitter))
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * Removes every key beginning with "ubb_mark_<userId>_exercise_<id>_", e.g.
     * "ubb_mark_7_exercise_12_" for user 7 and exercise 12 (not exercise 120's keys).
     */
    private static void clearMarksInBackground(final List<Long> exerciseIds, CompletableEmitter emitter) throws Exception {
        final KvStore2 store = LoginGuideManager.getInstance().getStrategy();
        for (Long exerciseId : exerciseIds) {
            store.removeByPrefix(String.format("ubb_mark_%s_exercise_%s_",
                    UserSession.getInstance().getUserId(), exerciseId));
        }
        emitter.onComplete();
    }

    /**
     * 合并相交或相连的区间
     * 示例: 输入 [{2, 4}, {4, 6}], 输出 [{2, 6}]
     * 示例: 输入 [{2, 3}, {4, 6}], 输出 [{2, 3}, {4, 6}]
     */
    public static List<MarkInfo> mergeMarks(List<MarkInfo> marks) {
        // Lists of zero or one range come back as the same list object. Otherwise the caller's
        // list is sorted in place and earlier ranges have their end widened, so the input does not
        // stay as it was.
        if (CollectionUtils2.isEmpty(marks) || marks.size() == 1) {
            return marks;
        }
        Collections.sort(marks, (o1, o2) -> compareStart(o1, o2));
        List<MarkInfo> result = new LinkedList<>();
        MarkInfo lastRange = null;
        for (MarkInfo range: marks) {
            if (lastRange == null) {
                lastRange = range;
            } else {
                // Touching ranges merge because the test is <=. Example: [{5,8},{1,3},{2,4}] sorts
                // to [{1,3},{2,4},{5,8}]; 2 <= 3 widens the first to {1,4}; 5 > 4 closes it,
                // giving [{1,4},{5,8}]. The kept range is the earliest-starting one, and the index
                // and style of the ranges merged into it are dropped.
                if (range.start <= lastRange.end) {
                    lastRange.end = Math.max(lastRange.end, range.end);
                } else {
                    result.add(lastRange);
                    lastRange = range;
                }
            }
        }
        result.add(lastRange);
        return result;
    }

    private static int compareStart(MarkInfo o1, MarkInfo o2) {
        return o1.start - o2.start;
    }

    public static List<MarkInfo> parseMarks(String[] words) {
        List<MarkInfo> marks = new LinkedList<>();
        if (CollectionUtils2.isEmpty(words)) {
            return marks;
        }
        // Example: words 3, 4, x, 7, 9 yield {3,5}, {7,8}, {9,10}.
        int start = -1;
        int end = -1;
        // Digit-only words are indices, and any other word ends the current run. A run of
        // consecutive ascending indices becomes one range from its first index to its last index
        // plus one.
        for (String word : words) {
            if (!TextUtils.isDigitsOnly(word)) {
                if (start >= 0) {
                    marks.add(new MarkInfo(start, end + 1));
                }
                start = -1;
                end = -1;
            } else {
                int index = Integer.parseInt(word);
                if (start >= 0) {
                    if (index == end + 1) {
                        // continuous
                        end = index;
                    } else {
                        // discontinuous
                        marks.add(new MarkInfo(start, end + 1));
                        start = index;
                        end = start;
                    }
                } else {
                    start = index;
                    end = start;
                }
            }
        }
        if (start >= 0) {
            marks.add(new MarkInfo(start, end + 1));
        }
        // Merging joins runs that touch after sorting. For example, words 5 then 4 give {5,6} and
        // {4,5}, which merge to {4,6}.
        return mergeMarks(marks);
    }

    /**
     * 增加 mark, 与已有 mark 相交部分以新 mark 为准, index 相同的相交 mark 合并
     */
    public static List<MarkInfo> addMark(List<MarkInfo> oldMarks, MarkInfo addMark) {
        if (addMark == null) {
            return oldMarks;
        }
        List<MarkInfo> newMarks = new LinkedList<>();
        if (oldMarks == null) {
            newMarks.add(addMark);
            return newMarks;
        }
        // Sorting oldMarks by start lets the loop place addMark once, next to the old marks it
        // meets. Once placed, addMark is set to null and every later old mark is copied as is.
        Collections.sort(oldMarks, (o1, o2) -> compareStartOrder(o1, o2));
        for (MarkInfo oldMark: oldMarks) {
            if (addMark == null) {
                newMarks.add(oldMark);
                continue;
            }
            // The old mark covers the new one. With the same index, only the old mark is kept.
            // With a different index, the old mark is split around the new one: old {0,10} index 1
            // with new {3,5} index 2 gives {0,3} 1, {3,5} 2, {5,10} 1. Empty pieces are dropped,
            // and the pieces keep the old style.
            if (oldMark.start <= addMark.start && oldMark.end >= addMark.end) {
                if (addMark.index == oldMark.index) {
                    newMarks.add(oldMark);
                } else {
                    MarkInfo leftMark = new MarkInfo(oldMark.start, addMark.start);
                    leftMark.index = oldMark.index;
                    leftMark.style = oldMark.style;
                    if (leftMark.end > leftMark.start) {
                        newMarks.add(leftMark);
                    }
                    newMarks.add(addMark);
                    MarkInfo rightMark = new MarkInfo(addMark.end, oldMark.end);
                    rightMark.index = oldMark.index;
                    rightMark.style = oldMark.style;
                    if (rightMark.end > rightMark.start) {
                        newMarks.add(rightMark);
                    }
                }
                addMark = null;
            } else if (oldMark.start >= addMark.start && oldMark.end <= addMark.end) {
                // addMark contains(or equal) oldMark, removed
            } else if (oldMark.start <= addMark.start && oldMark.end >= addMark.start) {
                // (old.start..old.end)addMark
                if (oldMark.index == addMark.index) {
                    // Same index: the new mark grows leftwards to swallow the old one and stays
                    // pending, so later old marks can still join it or be cut by it. Touching at
                    // the boundary counts as overlap here.
                    addMark.start = oldMark.start;
                } else {
                    // The old mark is trimmed in place to end where the new one starts, and is
                    // dropped if that leaves it empty.
                    oldMark.end = addMark.start;
                    if (oldMark.start < oldMark.end) {
                        newMarks.add(oldMark);
                    }
                }
            } else if (oldMark.start <= addMark.end && oldMark.end >= addMark.end) {
                // addMark(old.start..old.end)
                if (oldMark.index == addMark.index) {
                    // The new mark grows rightwards and stays pending rather than being emitted,
                    // so a following same-index mark can extend it further.
                    addMark.end = oldMark.end;
                } else {
                    // The old start moves to the new end. The new mark is emitted before the
                    // trimmed old one to keep start order.
                    oldMark.start = addMark.end;
                    newMarks.add(addMark);
                    if (oldMark.start < oldMark.end) {
                        newMarks.add(oldMark);
                    }
                    addMark = null;
                }
            } else {
                // (old.start..old.end) addMark
                if (oldMark.end < addMark.start) {
                    newMarks.add(oldMark);
                }
                if (oldMark.start > addMark.end) {
                    newMarks.add(addMark);
                    addMark = null;
                    newMarks.add(oldMark);
                }
            }
        }
        // No old mark came after the new one, so it is appended last; this also covers an empty
        // oldMarks list.
        if (addMark != null) {
            newMarks.add(addMark);
        }
        return newMarks;
    }

    private static int compareStartOrder(MarkInfo o1, MarkInfo o2) {
        return o1.start - o2.start;
    }

    /**
     * 判断 oldMarks 是否完全覆盖 checkMark
     */
    public static boolean containsMark(List<MarkInfo> oldMarks, MarkInfo checkMark) {
        // Sorts a copy, so the caller's list order is untouched. index and style play no part.
        List<MarkInfo> marks = new LinkedList<>(oldMarks);
        Collections.sort(marks, (o1, o2) -> compareByStart(o1, o2));
        int position = checkMark.start;
        int end = checkMark.end;
        // position is how far coverage reaches from checkMark.start. Example: marks {0,4},{4,9}
        // with check {2,8}: position becomes 4, then {4,9} starts at 4 and ends past 8, so true.
        // With {5,9} instead, 5 > 4 leaves a gap and gives false.
        for (MarkInfo mark: marks) {
            if (mark.end <= checkMark.start) {
                continue;
            } else if (mark.start >= checkMark.end) {
                return false;
            }
            if (mark.start > position) {
                return false;
            }
            if (mark.end < end) {
                position = Math.max(position, mark.end);
            } else {
                return true;
            }
        }
        // Reached when the marks run out short of the end. With no overlapping marks this is true
        // only for an empty check range, where start >= end.
        return position >= end;
    }

    private static int compareByStart(MarkInfo o1, MarkInfo o2) {
        return o1.start - o2.start;
    }

    // 不修改原集合的 MarkInfo
    public static List<MarkInfo> removeMark(List<MarkInfo> oldMarks, MarkInfo deleteMark) {
        List<MarkInfo> newMarks = new LinkedList<>();
        // Output keeps the input order. Untouched marks are the same objects, and cut marks become
        // new MarkInfo objects with the old index and style. Example: old {0,10} with delete {3,5}
        // gives {0,3} and {5,10}; old {4,12} with delete {2,6} gives {6,12}.
        for (MarkInfo oldMark: oldMarks) {
            if (oldMark.end <= deleteMark.start) {
                newMarks.add(oldMark);
            } else if (oldMark.start >= deleteMark.end) {
                newMarks.add(oldMark);
            } else if (oldMark.start >= deleteMark.start && oldMark.end <= deleteMark.end) {
                // oldMark deleted
            } else if (oldMark.start <= deleteMark.start && oldMark.end >= deleteMark.end) {
                // oldMark.start <= deleteMark.start && deleteMark.end <= oldMark.end
                if (oldMark.start < deleteMark.start) {
                    newMarks.add(new MarkInfo(oldMark.start, deleteMark.start, oldMark.index, oldMark.style));
                }
                if (deleteMark.end < oldMark.end) {
                    newMarks.add(new MarkInfo(deleteMark.end, oldMark.end, oldMark.index, oldMark.style));
                }
            } else if (oldMark.start >= deleteMark.start && oldMark.start < deleteMark.end) {
                newMarks.add(new MarkInfo(deleteMark.end, oldMark.end, oldMark.index, oldMark.style));
            } else if (oldMark.end > deleteMark.start && oldMark.end <= deleteMark.end) {
                newMarks.add(new MarkInfo(oldMark.start, deleteMark.start, oldMark.index, oldMark.style));
            }
        }
        return newMarks;
    }
}
