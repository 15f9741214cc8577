/*
 * Loads everything a mock-exam review screen needs for one jam and exercise, then serves it by
 * question id. loadData first fetches the running status. It then uses that status's versions to
 * zip five requests (jam, answer sheet, solutions, user answers, report analyses) into the shared
 * fields through applySheetData. Finally it fetches keypoints for the resulting question list and
 * attaches them to the solutions. The outcome goes out through statusLiveData, 1 for success and 2
 * for failure. Until success, exercise is null and the id list and maps are empty.
 */
package unnamed;

import io.reactivex.ObservableSource;
import androidx.lifecycle.MutableLiveData;
import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.data.IdName;
import com.vallenix.android.business.question.data.Sheet;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.gwy.mkds.Api;
import com.vallenix.android.gwy.mkds.CdnApi;
import com.vallenix.android.gwy.mkds.api.MkdsApis;
import com.vallenix.android.gwy.mkds.data.Jam;
import com.vallenix.android.gwy.mkds.data.MkdsReport;
import com.vallenix.android.gwy.mkds.data.RunningStatus;
import com.vallenix.android.gwy.mkds.report.normal.ReportActivity;
import com.vallenix.android.question.common.data.Solution;
import com.vallenix.android.question.common.data.shenlun.report.QuestionAnalysis;
import com.vallenix.android.retrofit.data.TiRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import io.reactivex.Observable;

public class ExerciseDataLoader implements ExerciseData, AnswerProvider {

    /**
     * Set from the status response inside fetchReportData; its versions key the CDN requests and
     * the report cache.
     */
    public RunningStatus runningStatus;

    private String tikuPrefix;
    private long jamId;
    public long exerciseId;
    private Exercise exercise;
    private List<Long> questionIds;
    private Map<Long, Solution> solutions;
    /**
     * Replaced wholesale by applySheetData rather than merged, so readers see either the initial
     * empty map or a complete result.
     */
    private Map<Long, UserAnswer> answers = new HashMap<>();
    private Map<Long, QuestionAnalysis> analysisMap = new HashMap<>();
    private MutableLiveData<Integer> statusLiveData = new MutableLiveData<>();
    /**
     * Created on demand by observeSolution; filled only when a load succeeds.
     */
    private Map<Long, MutableLiveData<Solution>> solutionLiveDatas = new HashMap<>();

    private boolean isForecast;
    private AnswerSheet chapterSet;

    private String answerSource;

    public ExerciseDataLoader(String tikuPrefix, long jamId, long exerciseId,
                              boolean isForecast, String answerSource) {
        this.tikuPrefix = tikuPrefix;
        this.jamId = jamId;
        this.exerciseId = exerciseId;
        this.questionIds = new ArrayList<>();
        this.solutions = new HashMap<>();
        this.isForecast = isForecast;
        this.answerSource = answerSource;
    }

    /**
     * Creates the regular and CDN services for tikuPrefix, runs the chain on the IO scheduler and
     * delivers to the main thread. Calling it again reissues every request and overwrites the
     * stored data.
     */
    public void loadData() {
        Api jamApi = ApiServiceFactory.getInstance().createService(Api.buildBaseUrl(tikuPrefix), Api.class);
        CdnApi jamCdnApi = ApiServiceFactory.getInstance().createService(CdnApi.buildBaseUrl(tikuPrefix), CdnApi.class);
        com.vallenix.android.question.common.Api solutionApi = com.vallenix.android.question.common.Api.create(tikuPrefix);

        jamApi.mkdsStatusInfo(jamId + "")
                .flatMap(status -> fetchReportData(jamCdnApi, jamApi, solutionApi, status))
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ApiObserverNew<Integer>(){
                    @Override
                    public void onData(Integer status) {
                        statusLiveData.postValue(1);
                        // 成功返回，则solutionLiveData也发送数据
                        for (long id : solutionLiveDatas.keySet()) {
                            // Only ids registered through observeSolution before this point get a
                            // value; an id without a solution receives null, and an id registered
                            // later gets a LiveData that stays empty.
                            solutionLiveDatas.get(id).postValue(solutions.get(id));
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        // Previously stored data stays in place, and solution observers receive
                        // nothing.
                        statusLiveData.postValue(2);
                    }
                });
    }

    /**
     * Stores the status, then keys the jam request by its jam version and the sheet and solution
     * requests by its data version.
     */
    private ObservableSource<Integer> fetchReportData(CdnApi cdnApi, Api api,
                                         com.vallenix.android.question.common.Api solutionApi,
                                         RunningStatus status) throws Exception {
        runningStatus = status;
        Observable<Jam> jamObs = cdnApi.jam(jamId, exerciseId, runningStatus.getJamVersion());
        Observable<Sheet> sheetObs = cdnApi.sheet(jamId, exerciseId, runningStatus.getDataVersion());
        Observable<Map<Long, Solution>> solutionMapObs = com.vallenix.android.question.common.Api.mapMixSolutions(
                cdnApi.uniSolutions(jamId, exerciseId, runningStatus.getDataVersion()))
                .map(ExerciseDataLoader::toSolutionMap);
        Observable<Map<Long, UserAnswer>> answerMapObs = api.userAnswers(jamId, answerSource)
                .map(ExerciseDataLoader::toUserAnswerMap);
        // The forecast or regular running list, chosen by isForecast, is passed to
        // notContainsJamId; when that returns true the report request accepts a response up to one
        // day stale (86400 s), otherwise max-stale is 0.
        boolean useCache = ReportActivity.notContainsJamId(
                isForecast ? runningStatus.forecastRunning : runningStatus.running, jamId);

        Observable<Map<Long, QuestionAnalysis>> analysisMapObs = MkdsApis.createMkdsApi().getMkdsReport(
                tikuPrefix, jamId, null, MkdsApis.buildJamCacheKey(runningStatus.labelVersion),
                useCache ? CacheControlHelper.maxStaleHeader(TimeUnit.DAYS.toSeconds(1)) : CacheControlHelper.maxStaleHeader(0))
                .subscribeOn(IoScheduler.get())
                .map(ExerciseDataLoader::toAnalysisMap);

        // zip waits for one item from each of the five sources and calls applySheetData on the
        // main thread, so the field writes happen there; the keypoint request then starts on the
        // IO scheduler. Any failing source fails the whole chain.
        return Observable.zip(jamObs.observeOn(MainScheduler.get()), sheetObs.observeOn(MainScheduler.get()),
                solutionMapObs.observeOn(MainScheduler.get()), answerMapObs.observeOn(MainScheduler.get()),
                analysisMapObs.observeOn(MainScheduler.get()), this::applySheetData)
                .observeOn(IoScheduler.get())
                .flatMap(r -> fetchKeypoints(solutionApi, r))
                .map(this::applyKeypoints);
    }

    /**
     * When two solutions share an id, the later one wins.
     */
    private static Map<Long, Solution> toSolutionMap(List<Solution> list) throws Exception {
        Map<Long, Solution> map = new HashMap<>();
        for (Solution solution : list) {
            map.put(solution.id, solution);
        }
        return map;
    }

    /**
     * Duplicate question ids keep the last answer.
     */
    private static Map<Long, UserAnswer> toUserAnswerMap(List<UserAnswer> list) throws Exception {
        Map<Long, UserAnswer> map = new HashMap<>();
        for (UserAnswer answer : list) {
            map.put(answer.questionId, answer);
        }
        return map;
    }

    /**
     * A null response or a null analyses list yields an empty map rather than failing the zip.
     */
    private static Map<Long, QuestionAnalysis> toAnalysisMap(TiRsp<MkdsReport> rsp) throws Exception {
        Map<Long, QuestionAnalysis> map = new HashMap<>();
        if (rsp != null && rsp.getData().getQuestionAnalyses() != null) {
            for (QuestionAnalysis analysis : rsp.getData().getQuestionAnalyses()) {
                map.put(analysis.questionId, analysis);
            }
        }
        return map;
    }

    /**
     * Rebuilds exercise and the ordered id list from the sheet, swaps in the new maps and derives
     * the chapter sheet; the returned 0 only feeds zip.
     */
    private Integer applySheetData(Jam jam, Sheet sheet,
                                   Map<Long, Solution> newSolutions,
                                   Map<Long, UserAnswer> newAnswers,
                                   Map<Long, QuestionAnalysis> analysisMap) throws Exception {
        exercise = new Exercise();
        exercise.setId(jamId);
        exercise.sheet = sheet;
        // Clearing first keeps a reload from appending to the previous list.
        questionIds.clear();
        for (int id : exercise.sheet.questionIds) {
            questionIds.add((long) id);
        }
        solutions = newSolutions;
        answers = newAnswers;
        this.analysisMap = analysisMap;
        chapterSet = new AnswerSheet(Arrays.asList(sheet.chapters), questionIds);
        return 0;
    }

    private ObservableSource<List<List<IdName>>> fetchKeypoints(com.vallenix.android.question.common.Api solutionApi,
                                                   Integer result) throws Exception {
        // All question ids go in one request; the reply is matched back by position only.
        return solutionApi.keypoints(IdListUtils.joinIds(questionIds));
    }

    private Integer applyKeypoints(List<List<IdName>> list) throws Exception {
        Map<Long, List<IdName>> keypointIdNames = new HashMap<>();
        // Keypoints are matched by position, so they apply only when the response has one entry
        // per question; for example, 20 ids against 19 lists attaches nothing.
        if (list.size() == questionIds.size()) {
            for (int i = 0; i < questionIds.size(); i++) {
                keypointIdNames.put(questionIds.get(i), list.get(i));
            }
        }
        for (long id : solutions.keySet()) {
            if (keypointIdNames.containsKey(id)) {
                // An empty keypoint list leaves the solution's existing keypoints untouched.
                if (CollectionUtils2.isNotEmpty(keypointIdNames.get(id))) {
                    solutions.get(id).keypoints = keypointIdNames.get(id).toArray(new IdName[0]);
                }
            }
        }
        return 0;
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
    public Solution getSolution(long questionId) {
        return solutions.get(questionId);
    }

    @Override
    public MutableLiveData<Solution> observeSolution(long questionId) {
        // Caches one LiveData per id so repeated calls return the same instance.
        if (solutionLiveDatas.get(questionId) == null) {
            solutionLiveDatas.put(questionId, new MutableLiveData<>());
        }
        return solutionLiveDatas.get(questionId);
    }

    @Override
    public UserAnswer getUserAnswer(long questionId) {
        return answers.get(questionId);
    }

    @Override
    public Object getAnalysis(long questionId) {
        // An empty map returns null early; an id absent from a non-empty map also gives null.
        if (CollectionUtils2.isEmpty(analysisMap)) {
            return null;
        }
        return analysisMap.get(questionId);
    }

    @Override
    public MutableLiveData<Integer> getIndexLiveData() {
        return statusLiveData;
    }

    @Override
    @Deprecated
    public void clearAnswer(long questionId) {

    }

    public int getQuestionCount() {
        return questionIds.size();
    }

    /**
     * Linear scan that falls back to 0 when the id is not in the list.
     */
    public int indexOfQuestion(long questionId) {
        for (int i = 0; i < questionIds.size(); i++) {
            if (questionIds.get(i) == questionId) {
                return i;
            }
        }
        return 0;
    }
}
