/*
 * Loads an exercise and its per-question solutions, keypoints and analyses over the network,
 * caches them in maps, and serves them through getters and LiveData. loadExercise first fetches
 * the exercise and records its question ids and user answers. It then zips three requests
 * (solutions, keypoints and a report) into one solution map. On success that map replaces the
 * cached solutions, each observed question's LiveData is updated, and 1 is posted to submitState;
 * on failure 2 is posted. observeSolution creates LiveData on demand, so observers registered
 * before the load still receive values when it finishes.
 */
package unnamed;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.data.IdName;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.business.question.data.WritingAnalysis;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.question.common.Api;
import com.vallenix.android.question.common.data.MixReport;
import com.vallenix.android.question.common.data.Solution;
import com.vallenix.android.question.common.data.shenlun.report.QuestionAnalysis;
import com.vallenix.android.question.common.data.shenlun.report.ShenlunExerciseReport;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import io.reactivex.Observable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import io.reactivex.ObservableSource;
import io.reactivex.schedulers.Schedulers;

public class ExerciseViewModel2 extends ViewModel implements ExerciseData, AnswerProvider {
    public Exercise exercise;

    /**
     * Posts 1 after a successful load and 2 after a failed one. getIndexLiveData returns this same
     * object.
     */
    public MutableLiveData<Integer> submitState = new MutableLiveData<>();
    /**
     * One LiveData per question id that has been observed. Entries are added lazily by
     * observeSolution and filled by the load callback.
     */
    public Map<Long, MutableLiveData<Solution>> solutionLiveData = new HashMap<>();
    Map<Long, UserAnswer> userAnswers = new HashMap<>();

    public Map<Long, Solution> solutions = new HashMap();

    private List<Long> questionIds = new ArrayList<>();

    private Map<Long, QuestionAnalysis> questionAnalyses = new HashMap<>();

    private Map<Long, WritingAnalysis> writingAnalyses = new HashMap<>(); // 主观作答解析
    Map<Long, Boolean> flags = new HashMap<>();

    public void loadExercise(String tiku, long exerciseId, String authHeader) {
        Api api = ApiServiceFactory.getInstance().createService(Api.buildBaseUrl(tiku), Api.class);
        api.exerciseInfo(exerciseId, authHeader).<Map<Long, Solution>>flatMap(exercise -> {
            ExerciseViewModel2.this.exercise = exercise;
            // With no sheet or no ids, the chain emits an empty map, so solutions end up empty and
            // submitState still gets 1. questionIds and userAnswers keep whatever an earlier load
            // stored.
            if (ExerciseViewModel2.this.exercise.sheet == null || CollectionUtils2.isEmpty(ExerciseViewModel2.this.exercise.sheet.questionIds)) {
                return Observable.just(new HashMap<>());
            }

            // The int ids are widened to long because every map here is keyed by Long. A boxed
            // Integer key would never equal a Long key, so lookups would miss.
            int[] ids = ExerciseViewModel2.this.exercise.sheet.questionIds;
            questionIds.clear();
            for (int id : ids) {
                questionIds.add((long) id);
            }
            userAnswers.clear();
            if (ExerciseViewModel2.this.exercise.userAnswers != null) {
                for (UserAnswer answer : ExerciseViewModel2.this.exercise.userAnswers.values()) {
                    if (answer != null) {
                        // Answers are keyed by their own question id, not by the key used in the
                        // exercise's map. Null entries are skipped.
                        userAnswers.put((long) answer.getQuestionId(), answer);
                    }
                }
            }

            final String idsString = IdListUtils.joinIds(questionIds);
            //题目
            ObservableSource solutions = Api.getSolutionDetails(tiku, questionIds);
            //关键词
            ObservableSource keypoints = SubjectFilter2.isAllowedForGuide(tiku) ? api.keypoints(idsString) : Observable.just(new ArrayList());
            //解析
            ObservableSource report;
            if ("shenlun".equalsIgnoreCase(tiku)) {
                // A failed report request is turned into an empty report, so a report error does
                // not fail the whole zip. It simply yields an empty analysis map.
                report = com.vallenix.android.gwy.question.Api.create(tiku).getShenlunReport(exerciseId)
                        .onErrorReturn(throwable -> new ShenlunExerciseReport())
                        .map(shenlunExerciseReport -> {// 对数据结构做处理，统一处理
                            Map map = new HashMap<>();
                            if (shenlunExerciseReport != null && shenlunExerciseReport.getAnalyses() != null) {
                                for (QuestionAnalysis analysis : shenlunExerciseReport.getAnalyses()) {
                                    map.put(analysis.questionId, analysis);
                                }
                            }
                            return map;
                        });

            } else {
                report = api.mixReport(exerciseId)
                        .onErrorReturn(throwable -> new MixReport())
                        .map(shenlunExerciseReport -> {
                            Map map = new HashMap<>();
                            if (shenlunExerciseReport != null && shenlunExerciseReport.getQuestionAnalyses() != null) {
                                for (QuestionAnalysis analysis : shenlunExerciseReport.getQuestionAnalyses()) {
                                    map.put(analysis.questionId, analysis);
                                }
                                //刷新主观作答解析
                                writingAnalyses.clear();
                                if (shenlunExerciseReport != null && CollectionUtils2.isNotEmpty(shenlunExerciseReport.getAnalysis())) {
                                    for (WritingAnalysis analysis : shenlunExerciseReport.getAnalysis()) {
                                        writingAnalyses.put((long) analysis.questionId, analysis);
                                    }
                                }
                            }
                            return map;
                        });
            }

            // The zip emits once all three sources have emitted. Keypoints are matched by
            // position: keypointList.get(i) belongs to questionIds.get(i), so the third id
            // receives the third keypoint list.
            return Observable.zip(solutions, keypoints, report,
                    (List<Solution> solutionList, List<List<IdName>> keypointList, Map analysis) -> {
                        Map<Long, Solution> map = new HashMap<>();
                        for (Solution solution : solutionList) {
                            map.put((long) solution.getId(), solution);
                        }
                        for (int i = 0; i < questionIds.size(); i++) {
                            // 添加关键词
                            Solution solution = map.get(questionIds.get(i));
                            if (solution != null && CollectionUtils2.isNotEmpty(keypointList) && CollectionUtils2.isNotEmpty(keypointList.get(i))) {
                                solution.keypoints = keypointList.get(i).toArray(new IdName[0]);
                            }
                        }

                        // 缓存分析
                        questionAnalyses.clear();
                        // Replaces the analysis cache wholesale with this load's results.
                        questionAnalyses.putAll(analysis);
                        return map;
                    });
        }).observeOn(Schedulers.io()).subscribeOn(Schedulers.io()).subscribe(new ApiObserverNew<Map<Long, Solution>>() {
            @Override
            public void onData(Map<Long, Solution> solutionMap) {
                solutions.clear();
                solutions.putAll(solutionMap);
                // Only LiveData that has already been created gets a value. A question with no
                // solution in the result receives null.
                for (Long questionId : solutionLiveData.keySet()) {
                    solutionLiveData.get(questionId).postValue(solutions.get(questionId));
                }

                submitState.postValue(1);
            }

            @Override
            public void handleError(Throwable e) {
                super.handleError(e);
                e.printStackTrace();
                submitState.postValue(2);
            }
        });

    }

    @Override
    public void clearAnswer(long questionId) {

    }

    @Override
    public Solution getSolution(long questionId) {
        return solutions.get(questionId);
    }

    /**
     * Synchronized so that concurrent callers cannot each create a separate LiveData for the same
     * id. Every call for an id returns the same instance.
     */
    @Override
    public synchronized MutableLiveData<Solution> observeSolution(long questionId) {
        if (solutionLiveData.get(questionId) == null) {
            solutionLiveData.put(questionId, new MutableLiveData<Solution>());
        }
        return solutionLiveData.get(questionId);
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

    public Answer getAnswer(long questionId) {
        UserAnswer userAnswer = getUserAnswer(questionId);
        return userAnswer == null ? null : userAnswer.getAnswer();
    }

    @Override
    public Object getAnalysis(long questionId) {
        // A report analysis takes precedence over a writing analysis for the same id. Null is
        // returned when neither exists.
        return questionAnalyses.containsKey(questionId) ? questionAnalyses.get(questionId) :
                writingAnalyses.containsKey(questionId) ? writingAnalyses.get(questionId) : null;
    }

    @Override
    public MutableLiveData getIndexLiveData() {
        return submitState;
    }

    public int getQuestionCount() {
        return questionIds.size();
    }

    /**
     * Linear scan that returns getQuestionCount() when the id is absent. For example, with ids [7,
     * 9], indexOf(5) returns 2, so callers must compare the result against the count.
     */
    public int indexOf(long questionId) {
        int i = 0;
        for (; i < questionIds.size(); i++) {
            if (questionId == questionIds.get(i).longValue()) {
                break;
            }
        }
        return i;
    }
}
