/*
 * Loads an exercise's questions, groups them into suites and builds the row list used to index
 * them. It exposes suites by position and a current-index LiveData. On each load the suite list is
 * refilled in place and the row list is rebuilt from it afterwards.
 */
package unnamed;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.module.kaoyan.english.exercise.EnglishQuestionApis;
import com.vallenix.android.module.kaoyan.english.exercise.base.data.EnglishQuestion;
import com.vallenix.android.module.kaoyan.english.exercise.base.data.QuestionSuite;
import com.vallenix.android.question.common.Api;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.Observable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModel;

public class ExerciseQuestionViewModel extends ExerciseViewModel implements SuiteProvider {
    private MutableLiveData<Integer> currentIndex = new MutableLiveData<>();
    /**
     * Refilled in place by prepareSuites and passed by reference to the ExerciseSuiteList built
     * there.
     */
    private List<QuestionSuite> suites = new ArrayList<>();

    public static class ExerciseViewModelFactory implements ViewModelProvider.Factory {
        private final String basePath;

        public ExerciseViewModelFactory(String path) {
            basePath = path;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> cls) {
            // Ignores the requested class and always returns this view model, built with the
            // stored base path; the cast is unchecked.
            return (T) new ExerciseQuestionViewModel(basePath);
        }
    }

    public ExerciseQuestionViewModel(String basePath) {
        super(basePath);
    }

    @Override
    protected Observable<List<Question>> fetchQuestionList(Api api, Exercise exercise) {
        // Requests the questions for the sheet's ids, joined into one argument, using the
        // inherited type. prepareSuites runs on the result before it reaches subscribers.
        return EnglishQuestionApis.create(this.type)
                .questionList(IdListUtils.joinIds(exercise.sheet.questionIds))
                .map(list -> this.prepareSuites(exercise, list));
    }

    private List prepareSuites(Exercise exercise, List list) throws Exception {
        List questions = new ArrayList<>();
        for (EnglishQuestion eq : (List<EnglishQuestion>) list) {
            questions.add(eq);
        }
        // Suites must be rebuilt before the indexer, because ExerciseSuiteList builds its rows
        // from this list when it is constructed.
        this.suites.clear();
        this.suites.addAll(QuestionSuiteBuilder.buildSuites(list));
        this.indexer = new ExerciseSuiteList(
                exercise.sheet.chapters,
                exercise.sheet.questionIds,
                this.suites);
        return questions;
    }

    @Override
    public MutableLiveData<Integer> getCurrentIndex() {
        return this.currentIndex;
    }

    @Override
    public QuestionSuite getSuite(int index) {
        // Returns null for an empty list or for an index at or past the end.
        if (CollectionUtils2.isEmpty(this.suites) || index >= this.suites.size()) {
            return null;
        }
        return this.suites.get(index);
    }

    public ExerciseSuiteList getSuiteAdapter() {
        // Casts the inherited indexer, which prepareSuites sets to an ExerciseSuiteList.
        return (ExerciseSuiteList) this.indexer;
    }
}
