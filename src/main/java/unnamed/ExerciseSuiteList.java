/*
 * Flattens chapters and question suites into one row list, in which each chapter row is followed
 * by the suites that fill its question count. It also converts between row positions and question
 * indexes. Rows are built once, in the constructor, from the suites list passed in.
 */
package unnamed;

import android.util.Pair;

import com.vallenix.android.business.question.data.Chapter;
import com.vallenix.android.module.kaoyan.english.exercise.base.data.EnglishQuestion;
import com.vallenix.android.module.kaoyan.english.exercise.base.data.QuestionSuite;

import java.util.ArrayList;
import java.util.List;

public class ExerciseSuiteList extends AnswerSheet {
    List<Object> items;
    List<QuestionSuite> suites;

    public int getItemCount() {
        return items.size();
    }

    /**
     * With no chapters, or a single chapter without a name, the rows are the suites alone.
     * Otherwise suites are added until their question counts reach the chapter's count. A chapter
     * of 5 with suites of 3 and 3 takes both (0, 3, 6), so a suite that crosses a boundary stays
     * with the earlier chapter. When suites run out, the remaining chapters are left out.
     */
    public static List<Object> buildItems(Chapter[] chapters, List<QuestionSuite> suites) {
        List<Object> items = new ArrayList<>();
        if (CollectionUtils2.isEmpty(chapters) ||
                (chapters.length == 1 && CollectionUtils2.isEmpty(chapters[0].name))) {
            items.addAll(suites);
            return items;
        }
        int suiteIndex = 0;
        for (Chapter chapter : chapters) {
            items.add(chapter);
            for (int i = 0; i < chapter.questionCount; ) {
                if (suiteIndex >= suites.size()) {
                    return items;
                }
                items.add(suites.get(suiteIndex));
                i += suites.get(suiteIndex).getQuestionCount();
                suiteIndex++;
            }
        }
        return items;
    }

    public ExerciseSuiteList(Chapter[] chapterArr, int[] ids, List<QuestionSuite> suites) {
        super(chapterArr, ids);
        this.suites = suites;
        this.items = buildItems(chapterArr, suites);
    }

    /**
     * Sums over the rows before index, counting a chapter as 1 and a suite as its question count;
     * for rows [chapter, 3-question suite, suite], index 2 gives 4.
     */
    public int getQuestionOffset(int index) {
        int offset = 0;
        for (int i = 0; i < this.items.size() && i < index; i++) {
            if (this.items.get(i) instanceof Chapter) {
                offset++;
            } else {
                offset += ((QuestionSuite) this.items.get(i)).getQuestionCount();
            }
        }
        return offset;
    }

    /**
     * Counts chapter rows plus questions whose order is below index, stopping at the first
     * question at or above it; for [chapter, suite q0 q1, chapter, suite q2], index 2 gives 4.
     */
    public int getChapterCountBefore(int index) {
        int chapterCount = 0;
        for (int i = 0; i < this.items.size(); i++) {
            if (this.items.get(i) instanceof Chapter) {
                chapterCount++;
            } else {
                for (EnglishQuestion question : ((QuestionSuite) this.items.get(i)).getQuestions()) {
                    if (index <= question.getQuestionOrder()) {
                        return chapterCount;
                    }
                    chapterCount++;
                }
            }
        }
        return chapterCount;
    }

    public boolean isChapterAt(int index) {
        if (index >= this.items.size()) {
            return false;
        }
        return this.items.get(index) instanceof Chapter;
    }

    public Chapter getChapterAt(int index) {
        Object item = this.items.get(index);
        if (item instanceof Chapter) {
            return (Chapter) item;
        }
        return null;
    }

    public QuestionSuite getSuiteAt(int index) {
        Object item = this.items.get(index);
        if (item instanceof QuestionSuite) {
            return (QuestionSuite) item;
        }
        return null;
    }

    /**
     * Maps a question index to (row, position within suite), skipping chapter rows; for [chapter,
     * 3-question suite, 2-question suite], index 4 gives (2, 1).
     */
    public Pair<Integer, Integer> findQuestionPosition(int index) {
        int offset = 0;
        for (int i = 0; i < this.items.size(); i++) {
            if (this.items.get(i) instanceof QuestionSuite) {
                QuestionSuite suite = (QuestionSuite) this.items.get(i);
                if (index < offset + suite.questions.size()) {
                    return new Pair<>(i, index - offset);
                }
                offset += suite.questions.size();
            }
        }
        return new Pair<>(0, 0);
    }
}
