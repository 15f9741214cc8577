/*
 * Loads one exercise and everything needed to show its solutions, then serves them per question to
 * the UI. loadExercise requests the exercise. buildSolutionObservable records its question ids and
 * user answers, then zips three requests: solutions built by fetchSolutions, keypoints, and the
 * analysis report. onData swaps the merged map into solutions and posts each value to any LiveData
 * handed out by observeSolution. Question suites and analyses are filled as side effects of the
 * same chain; loadState becomes 1 on success and 2 on failure, and reset clears the loaded data
 * for a new load.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.data.IdName;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.business.question.data.WritingAnalysis;
import com.vallenix.android.module.kaoyan.english.exercise.EnglishQuestionApis;
import com.vallenix.android.module.kaoyan.english.exercise.base.data.EnglishQuestion;
import com.vallenix.android.module.kaoyan.english.exercise.base.data.QuestionSuite;
import com.vallenix.android.question.common.Api;
import com.vallenix.android.question.common.data.MixReport;
import com.vallenix.android.question.common.data.PureSolution;
import com.vallenix.android.question.common.data.Solution;
import com.vallenix.android.question.common.data.shenlun.report.QuestionAnalysis;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

public class ExerciseSolutionViewModel extends ViewModel implements ExerciseDataSource, AnswerProvider {

    /**
     * 加载状态
     */
    public MutableLiveData<Integer> loadState = new MutableLiveData<>();
    /**
     * Subject prefix used to build every API base URL, to create the question API and to decide
     * whether guide keypoints are fetched.
     */
    protected String prefix;
    /**
     * One LiveData per observed question id, created lazily by observeSolution and refilled after
     * each successful load; guarded by this object's lock.
     */
    public Map<Long, MutableLiveData<Solution>> solutionLiveDataMap = new HashMap<>();
    /**
     * 习题
     */
    protected Exercise exercise;
    /**
     * 我的答案
     */
    protected Map<Long, UserAnswer> userAnswers = new HashMap<>();
    /**
     * 解析
     */
    public Map<Long, Solution> solutions = new HashMap<>();
    /**
     * 题目id
     */
    protected List<Long> questionIds = new ArrayList<>();
    /**
     * 作文分析
     */
    protected Map<Long, QuestionAnalysis> questionAnalyses = new HashMap<>();
    /**
     * Writing analyses from the report's analysis list, keyed by question id; getAnalysis consults
     * them only when questionAnalyses has no entry for the id.
     */
    protected Map<Long, WritingAnalysis> writingAnalyses = new HashMap<>();

    /**
     * 题组
     */
    protected List<QuestionSuite> questionSuites = new ArrayList<>();
    /**
     * Returned by getPageState; within this class only reset writes it.
     */
    protected MutableLiveData<Integer> pageState = new MutableLiveData<>();
    Map<Long, Boolean> doneFlags = new HashMap<>();

    /**
     * 练习id
     */
    private long exerciseId;

    /**
     * Sent with exerciseId to the exercise-info request.
     */
    private String exerciseKey;

    public ExerciseSolutionViewModel(String prefix, long exerciseId, String exerciseKey) {
        this.prefix = prefix;
        this.exerciseId = exerciseId;
        this.exerciseKey = exerciseKey;
    }

    /**
     * Callbacks are observed on IoScheduler.get(), so both outcomes publish through postValue,
     * which may be called from any thread.
     */
    public void loadExercise(){
        final Api api = ApiServiceFactory.getInstance().createService(Api.buildBaseUrl(prefix), Api.class);
        Observable<Map<Long, Solution>> result = api.exerciseInfo(exerciseId, exerciseKey)
                .flatMap((e)-> buildSolutionObservable(api,e));
        result.observeOn(IoScheduler.get())
                .subscribeOn(IoScheduler.get())
                .subscribe(new ApiObserverNew<Map<Long, Solution>>(){
                    @Override
                    public void onData(Map<Long, Solution> data) {
                        // Held on the view model's lock so observeSolution cannot add a LiveData
                        // between the map swap and the notify loop; a LiveData created after this
                        // point gets no value until the next load.
                        synchronized (ExerciseSolutionViewModel.this) {
                            solutions.clear();
                            solutions.putAll(data);

                            // A question with no solution in the new map gets null posted.
                            for (Long id:solutionLiveDataMap.keySet()) {
                                solutionLiveDataMap.get(id).postValue(solutions.get(id));
                            }
                        }
                        loadState.postValue(1);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        e.printStackTrace();
                        // State 2 marks a failed load; errors from the exercise, solution or
                        // keypoint requests end here, while report errors are absorbed earlier.
                        loadState.postValue(2);
                    }
                });
    }

    /**
     * 拉取习题，答案解析
     */
    private ObservableSource buildSolutionObservable(Api api, Exercise e) throws Exception {
        // Stored before any check, so getExercise returns the exercise even when it has no
        // questions.
        exercise = e;
        Map<Long, Solution> tmp = new HashMap<>();
        // With no sheet or no question ids the chain emits an empty map, which still counts as a
        // successful load.
        if (exercise.sheet == null || CollectionUtils2.isEmpty(exercise.sheet.questionIds)) {
            return Observable.just(tmp);
        }
        // Sheet ids are ints and are widened to the long keys used by every map here; they are
        // appended in sheet order, and that order indexes the keypoint lists later.
        for (int id : exercise.sheet.questionIds) {
            questionIds.add((long)id);
        }
        // User answers are rebuilt keyed by question id, skipping null entries.
        userAnswers.clear();
        if (exercise.userAnswers != null) {
            for (UserAnswer a : exercise.userAnswers.values()) {
                if (a != null) {
                    userAnswers.put((long) a.getQuestionId(), a);
                }
            }
        }
        String idListString = IdListUtils.joinIds(questionIds);
        Observable<List<Solution>> solutions = fetchSolutions(prefix, questionIds);
        // Subjects not allowed for the guide get an empty keypoint list, which mergeSolutions then
        // ignores.
        Observable<List<List<IdName>>> keypoints = SubjectFilter2.isAllowedForGuide(prefix) ?
                api.keypoints(idListString) : Observable.just(new ArrayList<List<IdName>>());
        // A failing report request is replaced by an empty report, so the zip still emits and
        // solutions load without analyses.
        Observable<Map<Long, QuestionAnalysis>> analyzes = api.mixReport(exerciseId)
                .onErrorReturn(ExerciseSolutionViewModel::emptyReportOnError)
                .map((report) -> collectAnalyses(report));
        // zip needs one emission from each source; an error from the solution or keypoint request
        // fails the whole load.
        return Observable.zip(solutions, keypoints, analyzes,
                (s, k, a) -> mergeSolutions(s, k, a));
    }

    private static MixReport emptyReportOnError(Throwable t) throws Exception {
        return new MixReport();
    }

    /**
     * Indexes the report's question analyses by question id for the zip and, as a side effect,
     * rebuilds writingAnalyses; both are skipped when the report has no question-analysis list,
     * leaving writingAnalyses as it was.
     */
    private Map collectAnalyses(MixReport report) throws Exception {
        Map result = new HashMap();
        if (report != null && report.getQuestionAnalyses() != null) {
            for (QuestionAnalysis a : report.getQuestionAnalyses()) {
                result.put(a.questionId, a);
            }
            writingAnalyses.clear();
            if (report != null && CollectionUtils2.isNotEmpty(report.getAnalysis())) {
                for (WritingAnalysis a : report.getAnalysis()) {
                    writingAnalyses.put((long)a.questionId, a);
                }
            }
        }
        return result;
    }
    /**
     * Keys the built solutions by id and applies keypoints by position: k.get(i) belongs to
     * questionIds.get(i), so for ids [7, 9] the list at index 1 goes to question 9. When k is
     * non-empty it must be as long as questionIds; a non-empty entry replaces keypoints set in
     * toSolutions, an empty one keeps them. Then replaces questionAnalyses with the report's map.
     */
    private Map mergeSolutions(List<Solution> s, List<List<IdName>> k,
                                             Map<Long, QuestionAnalysis> a) throws Exception {
        Map<Long, Solution> result = new HashMap<>();
        for (Solution r : s) {
            result.put((long) r.getId(), r);
        }
        for (int i = 0; i < questionIds.size(); ++i) {
            Solution r = result.get(questionIds.get(i));
            if (r != null && CollectionUtils2.isNotEmpty(k) && CollectionUtils2.isNotEmpty(k.get(i))) {
                r.keypoints = k.get(i).toArray(new IdName[0]);
            }
        }

        questionAnalyses.clear();
        questionAnalyses.putAll(a);
        return result;
    }

    /**
     * Joins the ids into one request string and zips the question list, pure solutions and
     * keypoints for them; protected so a subclass can supply solutions another way.
     */
    protected Observable<List<Solution>> fetchSolutions(String prefix, List<Long> questionIds) {
        String idListString = IdListUtils.joinIds(questionIds);
        Api api = ApiServiceFactory.getInstance().createService(Api.buildBaseUrl(prefix), Api.class);
        Observable<List<EnglishQuestion>> questions = EnglishQuestionApis.create(prefix).questionList(idListString);
        Observable<List<PureSolution>> solutions = api.purSolutionList(idListString);
        Observable<List<List<IdName>>> keypoints = api.keypoints(idListString);
        return Observable.zip(questions, solutions, keypoints,
                (q, s, k) -> toSolutions(questionIds, q, s, k));
    }

    /**
     * Walks questionIds in order, pairing each id with its question and pure solution; an id
     * missing either is dropped, so the result can be shorter than questionIds. Keypoints are
     * taken by position, and the question list, in response order, also rebuilds questionSuites.
     */
    private List toSolutions(List questionIds, List<EnglishQuestion> questions, List<PureSolution> pureSolutions, List<List<IdName>> k) throws Exception {
        List<Solution> result = new ArrayList<>();
        Map<Long, Question> qm = new HashMap<>();
        for (Question r : questions) {
            qm.put((long) r.getId(), r);
        }
        Map<Long, PureSolution> sm = new HashMap<>();
        for (PureSolution s : pureSolutions) {
            sm.put(s.id, s);
        }
        for (int i = 0; i < questionIds.size(); ++i) {
            long questionId = (Long) questionIds.get(i);
            Question q = qm.get(questionId);
            PureSolution s = sm.get(questionId);
            // An empty keypoint list at this position becomes null rather than an empty array.
            IdName[] keypoints = CollectionUtils2.isEmpty(k.get(i)) ? null : k.get(i).toArray(new IdName[0]);
            if (q != null && s != null) {
                Solution r = new Solution(q, s);
                r.keypoints = keypoints;
                result.add(r);
            }
        }
        questionSuites = QuestionSuiteBuilder.buildSuites(questions);
        return result;
    }

    /**
     * Returns null before a load has completed or when the question had no solution.
     */
    @Override
    public Solution getSolution(long questionId) {
        return solutions.get(questionId);
    }

    /**
     * Synchronized with onData so each id maps to exactly one LiveData, which later loads keep
     * updating.
     */
    @Override
    public synchronized MutableLiveData<Solution> observeSolution(long questionId) {
        if(solutionLiveDataMap.get(questionId) == null){
            solutionLiveDataMap.put(questionId, new MutableLiveData<Solution>());
        }
        return solutionLiveDataMap.get(questionId);
    }

    @Override
    public Exercise getExercise() {
        return exercise;
    }

    @Override
    public List<Long> getQuestionIds() {
        return questionIds;
    }

    @Override
    public UserAnswer getUserAnswer(long questionId) {
        return userAnswers.get(questionId);
    }

    /**
     * A question analysis wins over a writing analysis with the same id; callers must check the
     * returned type.
     */
    @Override
    public Object getAnalysis(long id) {
        if (questionAnalyses.containsKey(id)) {
            return questionAnalyses.get(id);
        } else if (writingAnalyses.containsKey(id)) {
            return writingAnalyses.get(id);
        }
        return null;
    }

    /**
     * Exposes loadState: 1 after a successful load, 2 after a failure, null after reset.
     */
    @Override
    public MutableLiveData getIndexLiveData() {
        return loadState;
    }

    public List<QuestionSuite> getQuestionSuites() {
        return questionSuites;
    }

    /**
     * Returns null when no suites are built yet or the index is past the end; with three suites,
     * index 3 gives null.
     */
    @Override
    public QuestionSuite getQuestionSuite(int id) {
        QuestionSuite result = null;
        if (!CollectionUtils2.isEmpty(questionSuites) && id < questionSuites.size()) {
            result = questionSuites.get(id);
        }
        return result;
    }

    @Override
    public MutableLiveData<Integer> getPageState() {
        return pageState;
    }

    /**
     * Uses setValue, so it must run on the main thread; observers then see null for both states.
     */
    public void reset() {
        exercise = null;
        solutionLiveDataMap.clear();
        solutions.clear();
        userAnswers.clear();
        questionIds.clear();
        questionSuites.clear();
        loadState.setValue(null);
        pageState.setValue(null);
    }

    @Override
    public void clearAnswer(long questionId) {

    }

    /**
     * Ignores the requested class and always builds an ExerciseSolutionViewModel from the three
     * stored arguments.
     */
    public static class ExerciseViewModelFactory implements ViewModelProvider.Factory {
        String prefix;

        long exerciseId;

        String exerciseKey;

        public ExerciseViewModelFactory(String prefix, long exerciseId, String exerciseKey) {
            this.prefix = prefix;
            this.exerciseId = exerciseId;
            this.exerciseKey = exerciseKey;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new ExerciseSolutionViewModel(this.prefix, this.exerciseId, this.exerciseKey);
        }
    }
}
