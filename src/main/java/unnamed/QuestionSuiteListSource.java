/*
 * A ViewModel that supplies English questions grouped into suites. fetchUniQuestions loads a range
 * of questions from the CDN, and convertQuestions both returns them as plain questions and
 * rebuilds the suite list. createChapterState then combines the sheet's chapters and question ids
 * with the current suites into an ExerciseSuiteList, which getAnswerSheet returns. getSuite and
 * the LiveData getters serve the suite pages.
 */
package unnamed;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.Sheet;
import com.vallenix.android.module.kaoyan.english.exercise.base.data.EnglishQuestion;
import com.vallenix.android.module.kaoyan.english.exercise.base.data.QuestionSuite;
import com.vallenix.android.module.kaoyan.english.mkds.EnglishCdnApi;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.Observable;

public class QuestionSuiteListSource extends QuestionSuiteData implements SuiteProvider {
    private ExerciseSuiteList suiteList;
    /**
     * Both LiveData objects are created here and only handed out; this class sets no values on
     * them.
     */
    private MutableLiveData<Integer> submitLiveData = new MutableLiveData<>();
    private MutableLiveData<Integer> currentIndex = new MutableLiveData<>();
    private List<QuestionSuite> suites = new ArrayList<>();

    public static class Factory implements ViewModelProvider.Factory {
        String name;
        int kind;

        public Factory(String name, int kind) {
            this.name = name;
            this.kind = kind;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> aClass) {
            return (T) new QuestionSuiteListSource(name, kind);
        }
    }

    public QuestionSuiteListSource(String name, int kind) {
        super(name, kind);
    }

    public MutableLiveData<Integer> getStatusLiveData() {
        return statusLiveData;
    }

    @Override
    protected Observable<List<Question>> fetchUniQuestions(int start, int count, long tag) {
        // tikuPrefix comes from the parent class and selects the question bank.
        return EnglishCdnApi.create(tikuPrefix).questions(start, count, tag)
                .map(this::convertQuestions);
    }

    private List<Question> convertQuestions(List<EnglishQuestion> src) throws Exception {
        List<Question> dest = new ArrayList<>();
        // A null or empty source gives an empty list, but buildSuites still receives the source
        // unchanged, null included.
        if (CollectionUtils2.isNotEmpty(src)) {
            dest.addAll(src);
        }
        // Each fetch replaces the suites rather than adding to them, so the suite list reflects
        // only the latest batch.
        suites.clear();
        suites.addAll(QuestionSuiteBuilder.buildSuites(src));
        return dest;
    }

    @Override
    protected AnswerSheet createChapterState(Sheet sheet, List<Long> questionIds) {
        // The result is stored so getAnswerSheet can return it; before this runs, getAnswerSheet
        // returns null.
        suiteList = new ExerciseSuiteList(sheet.chapters, sheet.questionIds, suites);
        return suiteList;
    }

    public MutableLiveData<Integer> getSubmitLiveData() {
        return submitLiveData;
    }

    @Override
    public QuestionSuite getSuite(int position) {
        // A position past the end returns null, but a negative position makes get throw.
        if (CollectionUtils2.isEmpty(suites)) {
            return null;
        } else if (position >= suites.size()) {
            return null;
        } else {
            return suites.get(position);
        }
    }

    /** The overall index of the question shown, published by the suite fragments. */
    @Override
    public MutableLiveData<Integer> getCurrentIndex() {
        return currentIndex;
    }

    public ExerciseSuiteList getSuiteList() {
        // Reads the inherited chapterState, so the cast fails if that state is not an
        // ExerciseSuiteList.
        return (ExerciseSuiteList) chapterState;
    }

    @Override
    public AnswerSheet getAnswerSheet() {
        return suiteList;
    }
}
