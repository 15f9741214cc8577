/*
 * A single entry in the answer card list: a view type, a payload and a position. Both card
 * builders store the grid column index in position. Chapter headers carry the Chapter. Question
 * items carry the question id, either with fixed grading results (AnsweredCardItem) or with
 * predicates that are checked again on every query (QuestionCardItem).
 */
package unnamed;

import com.vallenix.android.business.question.data.Chapter;

/**
 * 答题卡内容item.可以是考试中,考试解析中的答题卡.
 */
public class AnswerCardItem<T> {
    public final int viewType;
    public final T data;
    /**
     * Both builders set this to the item's grid column, and the spacing decoration reads it back
     * through getPosition. Chapter headers always get 0.
     */
    public final int position;

    protected AnswerCardItem(int viewType, T data, int position) {
        this.viewType = viewType;
        this.data = data;
        this.position = position;
    }

    /**
     * 答题卡章节名称的item
     */
    public static class ChapterCardItem extends AnswerCardItem<Chapter> {
        public ChapterCardItem(Chapter chapter, int position) {
            super(VIEW_TYPE_CHAPTER_HEADER, chapter, position);
        }
    }

    /**
     * 答题卡题目item
     */
    public static class AnsweredCardItem extends AnswerCardItem<Long> {
        public final String label;
        public final boolean correct;
        /**
         * The correct rate from createCardItem: 0 by default, or score divided by the preset score
         * for graded writing or blank questions.
         */
        public final float score;
        /**
         * Grading code from createCardItem: 1 for graded answers, 3 for writing or blank answers
         * scored from analysis, 4 for unanswered.
         */
        public final int status;

        public AnsweredCardItem(Long questionId, int position, String label, boolean correct, float score, int status) {
            super(ITEM_VIEW_TYPE_QUESTION, questionId, position);
            this.label = label;
            this.correct = correct;
            this.score = score;
            this.status = status;
        }
    }

    /**
     * 答题卡题目item
     */
    public static class QuestionCardItem extends AnswerCardItem<Long> {
        public final String label;
        /**
         * Each predicate receives the question id (data), and the is* methods below call it every
         * time without caching. A predicate returning null would throw when unboxed.
         */
        private final ValueMapper<Long, Boolean> unsurePredicate;
        private final ValueMapper<Long, Boolean> markedPredicate;
        private final ValueMapper<Long, Boolean> answeredPredicate;

        public QuestionCardItem(Long questionId, int position, String label, ValueMapper<Long, Boolean> answeredPredicate, ValueMapper<Long, Boolean> markedPredicate, ValueMapper<Long, Boolean> unsurePredicate) {
            super(ITEM_VIEW_TYPE_QUESTION, questionId, position);
            this.label = label;
            this.answeredPredicate = answeredPredicate;
            this.markedPredicate = markedPredicate;
            this.unsurePredicate = unsurePredicate;
        }

        public boolean isAnswered() {
            return answeredPredicate.apply(data);
        }

        public boolean isMarked() {
            return markedPredicate.apply(data);
        }

        public boolean isUnsure() {
            return unsurePredicate.apply(data);
        }
    }

    /**
     * 章节标题
     */
    public static final int VIEW_TYPE_CHAPTER_HEADER = 20;
    /**
     * 问题item
     */
    public static final int ITEM_VIEW_TYPE_QUESTION = 30;
}
