/*
 * Fills numbered answer slots from free text. Each non-empty inner list becomes one slot per
 * element, and all slots from the same list share one candidate set. match searches the answer for
 * candidates in slot order, starting at the cursor; it records the words found, removes them from
 * the shared set and moves the cursor past the slots filled. Both the answer and the candidates go
 * through ChineseNumerals first, so digits and written numerals compare equal. The iterator walks
 * the original lists in the same order the slots are numbered.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

class SlotFiller {
    /**
     * Number of slots: the summed sizes of the non-empty lists.
     */
    private final int total;
    /**
     * Slot where the next match starts; match keeps it within [0, total).
     */
    private int cursor;
    private final List<List<String>> lists;
    private final Map<Integer, Set<String>> indexToCandidates = new HashMap<>();
    private final Map<Integer, String> indexToMatched = new HashMap<>();
    private final SubstringMatcher matcher = new SubstringMatcher();

    /**
     * Example: [["a","b"], [], ["c"]] yields slots 0 and 1, which share the set {a, b}, and slot 2
     * with {c}; the empty list takes no index. Because each list's set object is shared, a word
     * used by one slot is no longer offered to its siblings.
     */
    public SlotFiller(List<List<String>> lists) {
        this.lists = lists;
        int index = 0;
        for (List<String> list : lists) {
            if (CollectionUtils2.isEmpty(list)) {
                continue;
            }
            Set<String> allCandidates = new HashSet<>(list);
            for (String candidate : list) {
                indexToCandidates.put(index, allCandidates);
                index++;
            }
        }
        total = index;
    }

    public boolean isMatched(int index) {
        return indexToMatched.containsKey(index);
    }

    public boolean isComplete() {
        return indexToMatched.size() == total;
    }

    public String getMatchedText(int index) {
        return indexToMatched.get(index);
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public int getCursor() {
        return cursor;
    }

    public List<Integer> match(String answer) {
        List<Integer> matched = matcher.search(answer, indexToCandidates::get, cursor, total, indexToMatched);
        // Advances by the number of slots filled, wrapping around. With 4 slots, cursor 3 and two
        // matches, the cursor becomes 1. With zero slots it stays at 0, which avoids a modulo by
        // zero.
        cursor = total == 0 ? 0 : (cursor + matched.size()) % total;
        return matched;
    }

    public Iterator<String> iterator() {
        return new NestedListIterator<String>(lists);
    }

    static class SubstringMatcher {

        private SubstringMatcher() {

        }

        /**
         * Starts at the cursor and wraps around, skipping filled slots. It stops when the answer
         * is used up, when every slot is filled, or when the current slot finds none of its
         * candidates in the rest of the answer, so later slots are tried only after earlier ones
         * match. Each match moves searchStart past the found text, so no text is counted twice.
         * Example: slots 0 and 1 share {a, b} and the answer is "ba"; slot 0 takes "b" at 0, then
         * slot 1 finds "a" after it.
         */
        public List<Integer> search(
                String userAnswer,
                ValueMapper<Integer, Set<String>> indexToCandidates,
                int cursor,
                int total,
                Map<Integer, String> indexToMatched
        ) {
            userAnswer = ChineseNumerals.toChineseNumerals(userAnswer);
            List<Integer> matched = new LinkedList<>();
            int searchStart = 0;
            // The i < total test keeps the loop from running at all when there are no slots,
            // before any modulo by zero.
            for (int i = cursor; searchStart < userAnswer.length() && i < total && indexToMatched.size() != total; ) {
                if (indexToMatched.containsKey(i)) {
                    i = (i + 1) % total;
                    continue;
                }
                Set<String> candidates = indexToCandidates.apply(i);
                // Keys are the converted forms that are compared against the answer; values are
                // the original candidate text, which is stored and removed.
                Map<String, String> words = new HashMap<>();
                for (String candidate : candidates) {
                    String display = ChineseNumerals.toChineseNumerals(candidate);
                    words.put(display, candidate);
                }
                Map.Entry<Integer, String> entry = findEarliest(words.keySet(), userAnswer, searchStart);
                if (entry == null) {
                    break;
                }
                String word = words.get(entry.getValue());
                if (word != null) {
                    indexToMatched.put(i, word);
                    matched.add(i);
                    searchStart = entry.getKey() + entry.getValue().length();
                    candidates.remove(word);
                }
                i = (i + 1) % total;
            }
            return matched;
        }

        /**
         * Returns the candidate with the smallest index at or after searchStart, or null when none
         * occurs. On a tie, the candidate seen first in the set's iteration order wins.
         */
        private Map.Entry<Integer, String> findEarliest(Set<String> candidates, String userAnswer, int searchStart) {
            if (CollectionUtils2.isEmpty(candidates)) {
                return null;
            }
            int minIndex = Integer.MAX_VALUE;
            String word = null;
            for (String candidate : candidates) {
                if (candidate == null) {
                    continue;
                }
                int i = userAnswer.indexOf(candidate, searchStart);
                if (i >= 0 && i < minIndex) {
                    word = candidate;
                    minIndex = i;
                }
            }
            // minIndex is still Integer.MAX_VALUE only when no candidate was found.
            if (minIndex >= userAnswer.length()) {
                return null;
            }
            return new AbstractMap.SimpleEntry<>(minIndex, word);
        }
    }

    /**
     * Yields the items of the inner lists in order, skipping empty lists. listIndex stays -1 when
     * every list is empty, so hasNext is false.
     */
    static class NestedListIterator<T> implements Iterator<T> {
        private final List<List<T>> lists;
        private int listIndex = -1;
        private int itemIndex = 0;

        private NestedListIterator(List<List<T>> lists) {
            this.lists = lists;
            if (CollectionUtils2.isNotEmpty(lists)) {
                for (int i = 0; i < lists.size(); i++) {
                    if (CollectionUtils2.isNotEmpty(lists.get(i))) {
                        listIndex = i;
                        itemIndex = 0;
                        break;
                    }
                }
            }
        }

        @Override
        public boolean hasNext() {
            if (CollectionUtils2.isEmpty(lists)) {
                return false;
            }
            if (listIndex < 0 || listIndex >= lists.size()) {
                return false;
            }
            return lists.get(listIndex).size() > itemIndex;
        }

        @Override
        public T next() {
            List<T> list = lists.get(listIndex);
            T item = list.get(itemIndex);
            itemIndex++;
            // After the last item of a list, moves to the next non-empty list. If none is left,
            // listIndex ends at lists.size() and hasNext returns false.
            if (itemIndex >= list.size()) {
                listIndex++;
                for (; listIndex < lists.size(); listIndex++) {
                    if (CollectionUtils2.isNotEmpty(lists.get(listIndex))) {
                        itemIndex = 0;
                        break;
                    }
                }
            }
            return item;
        }
    }

    static class ChineseNumerals {
        private static final String[] DIGITS = new String[]{"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
        private static final String[] UNITS = new String[]{"", "十", "百", "千",
                "万", "十", "百", "千",
                "亿", "十", "百", "千"};

        /**
         * Rewrites each run of digits as numeral text and copies other characters unchanged, then
         * normalizes and lowercases the whole string; null stays null. Replacing 两 with 二 first
         * makes the two spellings compare equal.
         */
        public static String toChineseNumerals(String numberString) {
            if (numberString == null) {
                return null;
            }
            numberString = numberString.replace("两", "二");
            StringBuilder buffer = new StringBuilder();
            int num = -1;
            int runStart = 0;
            boolean overflow = false;
            for (int i = 0; i < numberString.length(); i++) {
                char ch = numberString.charAt(i);
                if (!Character.isDigit(ch)) {
                    if (num >= 0) {
                        buffer.append(overflow ? spellDigits(numberString.substring(runStart, i)) : toChineseNumber(num));
                        num = -1;
                        overflow = false;
                    }
                    buffer.append(ch);
                    continue;
                }
                // Consecutive digits build one number, written out when a non-digit or the end is
                // reached: "a12b" becomes "a十二b"-style text. A run too large for an int is
                // written digit by digit.
                int digit = Character.digit(ch, 10);
                if (num < 0) {
                    runStart = i;
                }
                // Checks before multiplying whether the run would exceed Integer.MAX_VALUE. Once
                // the flag is set, num is held at 0 and the run is later spelled out digit by
                // digit with spellDigits.
                if (Math.max(0, num) > (Integer.MAX_VALUE - digit) / 10) {
                    overflow = true;
                }
                num = overflow ? 0 : Math.max(0, num) * 10 + digit;
            }
            if (num >= 0) {
                buffer.append(overflow ? spellDigits(numberString.substring(runStart)) : toChineseNumber(num));
            }
            return StringHelper.normalize(buffer.toString()).toLowerCase();
        }

        private static String spellDigits(String digits) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < digits.length(); i++) {
                builder.append(DIGITS[Character.digit(digits.charAt(i), 10)]);
            }
            return builder.toString();
        }

        /**
         * Builds digit-plus-unit pairs from the lowest digit up, then collapses zeros. Example
         * 105: the pairs give 一百零十五, and the first replacement turns 零十 into 零, giving 一百零五.
         * Example 10: 一十零 loses its trailing 零 and becomes 一十.
         */
        public static String toChineseNumber(int number) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; number > 0; i++) {
                buffer.insert(0, ChineseNumerals.DIGITS[number % 10] + ChineseNumerals.UNITS[i]);
                number = number / 10;
            }
            return buffer.toString().replaceAll("零[千百十]", "零").replaceAll("零+万", "万")
                    .replaceAll("零+亿", "亿")
                    .replaceAll("亿万", "亿零")
                    .replaceAll("零+", "零").replaceAll("零$", "");
        }
    }
}
