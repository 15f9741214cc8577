/*
 * Helpers for index-style questions, where the user marks ranges of a sentence into numbered
 * slots: toggling a tapped range in the user's answer, comparing two range lists by start and end,
 * joining range texts for display, and picking a numbered slot label by action type.
 */
package unnamed;

import com.vallenix.android.module.kaoyan.sentence.study.actbase.BaseAction;
import com.vallenix.android.module.kaoyan.sentence.study.actindex.IndexAction;
import com.vallenix.android.module.kaoyan.sentence.study.actindex.LDActionIndexAnswer;
import com.vallenix.android.module.kaoyan.sentence.study.data.LDSentenceIndex;
import com.vallenix.android.module.kaoyan.wordbase.data.Word;

import java.util.List;

/**
 * 封装对IndexAction的一些操作工具
 */
public class ActionIndexUtils {

    /**
     * Toggles the tapped range [start, start + length) in slot q of the answer; q must be below
     * the reference slot count, and null arguments or empty text do nothing.
     */
    public static void toggleIndexHighlight(IndexAction action,
                                            LDActionIndexAnswer answer,
                                            int q,
                                            String selected,
                                            int start) { // 点击选择 或着去除
        if (action == null || answer == null || CollectionUtils2.isEmpty(selected) || action.getIndexs().size() <= q) {
            return;
        }

        int end = start + selected.length();
        // check current
        boolean removed = false;
        // A range in any answer slot that covers the tap is removed, and the labelled break ends
        // both loops right after the remove, so the changed list is not iterated again.
        outer:
        for (List<LDSentenceIndex> h : answer.getIndexs()) {
            for (LDSentenceIndex i : h) {
                if (i.getStart() <= start && i.getEnd() >= end) {
                    h.remove(i);
                    removed = true;
                    break outer;
                }
            }
        }
        if (removed) {
            return;
        }

        // search exist
        LDSentenceIndex exist = null;
        // When a reference range covers the tap, that whole range is stored instead of the tapped
        // word, e.g. tapping 4..7 inside a reference 2..10 adds 2..10, so later start and end
        // comparisons can match it.
        outer:
        for (List<LDSentenceIndex> indices : action.getIndexs()) {
            for (LDSentenceIndex i : indices) {
                if (i.getStart() <= start && i.getEnd() >= end) {
                    exist = i;
                    break outer;
                }
            }
        }

        if (exist == null) { // new
            exist = new LDSentenceIndex(start, end, selected);
        }
        answer.getIndexs().get(q).add(exist);
    }

    /**
     * selected匹配
     */
    public static boolean sameHighlights(List<? extends Word.Highlight> highlights,
                                         List<? extends Word.Highlight> second) {
        // Empty or null lists, or lists of different sizes, never match; otherwise each range in
        // the first list needs one with equal start and end in the second.
        if (CollectionUtils2.isEmpty(highlights) || CollectionUtils2.isEmpty(second) || highlights.size() !=
                second.size()) {
            return false;
        }
        for (Word.Highlight h1 : highlights) {
            boolean match = false;
            for (Word.Highlight h2 : second) {
                if (h1.getStart() == h2.getStart() && h1.getEnd() == h2.getEnd()) {
                    match = true;
                    break;
                }
            }
            if (!match) {
                return false;
            }
        }
        return true;
    }

    public static String joinIndexTexts(List<LDSentenceIndex> highlights) {
        StringBuilder builder = new StringBuilder();
        // Texts are joined with single spaces, e.g. make and up give make up; null or empty input
        // gives an empty string.
        if (CollectionUtils2.isNotEmpty(highlights)) {
            for (LDSentenceIndex s : highlights) {
                if (builder.length() > 0) {
                    builder.append(" ");
                }
                if (CollectionUtils2.isNotEmpty(s.getText())) {
                    builder.append(s.getText());
                }
            }
        }
        return builder.toString();
    }

    public static String getIndexLabel(BaseAction action, int inputIndex) {
        String typoBefore = "";

        // Only action types 1 and 7 get a numbered prefix, counting from 1, so inputIndex 0 gives
        // 谓语1：; every other type gets an empty string.
        switch (action.getAction()) {
            case 1: // 可能多个谓语
                typoBefore = String.format("谓语%d：", inputIndex + 1);
                break;
            case 7: // 可能多个修饰
                typoBefore = String.format("修饰%d：", inputIndex + 1);
                break;
            default:
                break;
        }
        return typoBefore;
    }
}
