package unnamed;

import com.vallenix.android.business.question.data.Chapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Answer-sheet positions: chapter headers interleaved with question ids. Each chapter is followed
 * by its questionCount questions. With no chapters, or a single unnamed chapter, the positions
 * hold the questions alone.
 */
public class AnswerSheet {

    /** Chapter or Long question id, one per position. */
    private final List<Object> items = new ArrayList<>();
    private final List<Long> questionIds = new ArrayList<>();

    public AnswerSheet(Chapter[] chapters, int[] questionIds) {
        List<Long> ids = new ArrayList<>();
        if (questionIds != null) {
            for (int id : questionIds) {
                ids.add((long) id);
            }
        }
        build(chapters == null ? null : Arrays.asList(chapters), ids);
    }

    public AnswerSheet(List<Chapter> chapters, List<Long> questionIds) {
        build(chapters, questionIds);
    }

    private void build(List<Chapter> chapters, List<Long> ids) {
        if (ids != null) {
            questionIds.addAll(ids);
        }
        if (CollectionUtils2.isEmpty(chapters)
                || (chapters.size() == 1 && CollectionUtils2.isEmpty(chapters.get(0).name))) {
            items.addAll(questionIds);
            return;
        }
        // A chapter takes the next questionCount ids; ids beyond the chapters' counts are left
        // out, and a chapter stops early when the ids run out.
        int next = 0;
        for (Chapter chapter : chapters) {
            items.add(chapter);
            for (int i = 0; i < chapter.questionCount && next < questionIds.size(); i++) {
                items.add(questionIds.get(next++));
            }
        }
    }

    /** Number of positions, chapters included. */
    public int getCount() {
        return items.size();
    }

    public int getItemCount() {
        return items.size();
    }

    public int size() {
        return items.size();
    }

    public int getQuestionCount() {
        return questionIds.size();
    }

    public boolean isValidIndex(int index) {
        return index >= 0 && index < items.size();
    }

    public boolean isChapter(int index) {
        return isValidIndex(index) && items.get(index) instanceof Chapter;
    }

    public boolean isQuestion(int index) {
        return isValidIndex(index) && items.get(index) instanceof Long;
    }

    public boolean hasQuestion(int index) {
        return isQuestion(index);
    }

    /** Null when the position is not a chapter. */
    public Chapter getChapter(int index) {
        return isChapter(index) ? (Chapter) items.get(index) : null;
    }

    /** Null when the position is not a question. */
    public Long getQuestionId(int index) {
        return isQuestion(index) ? (Long) items.get(index) : null;
    }

    public Long getQuestionIdAt(int index) {
        return getQuestionId(index);
    }

    /**
     * The question's order among the questions only (chapters not counted), or -1 when the
     * position is not a question.
     */
    public int getQuestionIndex(int index) {
        if (!isQuestion(index)) {
            return -1;
        }
        int order = 0;
        for (int i = 0; i < index; i++) {
            if (items.get(i) instanceof Long) {
                order++;
            }
        }
        return order;
    }

    /** Position of the question id, or -1 when it is not on the sheet. */
    public int getIndex(long questionId) {
        return items.indexOf(questionId);
    }

    public int indexOf(long questionId) {
        return getIndex(questionId);
    }
}
