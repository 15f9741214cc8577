/*
 * A ViewModel that loads a mock exam together with its solutions and the user's answers.
 * loadExercise first fetches the exam's running status. loadExerciseData then requests the jam,
 * sheet, solutions (taken from the sheet), user answers and report analyses, and zips them into
 * buildExercise, which fills the inherited exercise, questionIds and lookup maps. Keypoints are
 * then fetched for questionIds and attached to the solutions. On the main thread, success posts
 * the load state and pushes each solution into its question's LiveData. fetchKeypoints and
 * attachKeypoints read the state that buildExercise writes, so the chain's order must stay as it
 * is.
 */
package unnamed;

import io.reactivex.ObservableSource;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModel;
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
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ExerciseLoader extends ExerciseSolutionViewModel {
    private RunningStatus runningStatus;
    /**
     * Built in buildExercise from the sheet's chapters and the collected question ids.
     */
    private AnswerSheet answerSheet;

    long examId;
    long paperId;
    boolean forecast;

    public static class Factory implements ViewModelProvider.Factory {
        String name;
        long examId;
        long paperId;
        boolean forecast;

        public Factory(String name, long examId, long paperId, boolean forecast) {
            this.name = name;
            this.examId = examId;
            this.paperId = paperId;
            this.forecast = forecast;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> aClass) {
            return (T) new ExerciseLoader(name, examId, paperId, forecast);
        }
    }

    public ExerciseLoader(String name, long examId, long paperId, boolean forecast) {
        super(name, 0, "");
        this.examId = examId;
        this.paperId = paperId;
        this.forecast = forecast;
    }

    @Override
    public void loadExercise() {
        Api api = ApiServiceFactory.getInstance().createService(Api.buildBaseUrl(prefix), Api.class);
        CdnApi cdnApi = ApiServiceFactory.getInstance().createService(CdnApi.buildBaseUrl(prefix), CdnApi.class);
        com.vallenix.android.question.common.Api questionApi = com.vallenix.android.question.common.Api.create(prefix);
        // The status, data and report requests run on the io scheduler; onData and handleError run
        // on the main thread.
        api.mkdsStatusInfo(examId + "") // 获取jamVersion和dataVersion, 加载jam, sheet, solutions和用户答案
                .flatMap(runningStatus -> loadExerciseData(cdnApi, api, questionApi, runningStatus)) // 构建exercise
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserverNew<Integer>() {
                    @Override
                    public void onData(Integer status) {
                        // Posts 1 on success and 2 on any error in the chain.
                        loadState.postValue(1);
                        // Only questions that already have a LiveData entry receive a solution; a
                        // question with no solution gets null.
                        for (long questionId : solutionLiveDataMap.keySet()) {
                            // 将解析分发给各题
                            solutionLiveDataMap.get(questionId).postValue(solutions.get(questionId));
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        loadState.postValue(2);
                    }
                });
    }

    private ObservableSource<Integer> loadExerciseData(
            CdnApi cdnApi,
            Api api,
            com.vallenix.android.question.common.Api questionApi,
            RunningStatus runningStatus
    ) throws Exception {
        this.runningStatus = runningStatus;

        // The jam and sheet requests are keyed by the versions in the running status, so a new
        // version fetches new content.
        Observable<Jam> jamSource = cdnApi.jam(examId, paperId, runningStatus.getJamVersion());
        Observable<Sheet> sheetSource = cdnApi.sheet(examId, paperId, runningStatus.getDataVersion());

        // zip subscribes to sheetSource directly and again through this flatMap, so a cold sheet
        // source is requested twice.
        Observable<Map<Long, Solution>> solutionSource = sheetSource.flatMap(this::fetchSolutions);

        // 加载用户答案
        Observable<Map<Long, UserAnswer>> userAnswerSource = api.userAnswers(examId)
                .map(ExerciseLoader::toUserAnswerMap);

        // The cache is used only when the exam id is absent from the running jams (the forecast
        // list when forecast is set); max-stale is then 86400 seconds, otherwise 0.
        boolean useNetworkCache = ReportActivity.notContainsJamId((forecast ? runningStatus.forecastRunning : runningStatus.running), examId);

        Observable<Map<Long, QuestionAnalysis>> questionAnalysesSource = MkdsApis.createMkdsApi()
                .getMkdsReport(prefix, examId, null,
                        MkdsApis.buildJamCacheKey(runningStatus.labelVersion),
                        CacheControlHelper.maxStaleHeader(useNetworkCache ? TimeUnit.DAYS.toSeconds(1) : 0))
                .subscribeOn(Schedulers.io())
                .map(ExerciseLoader::toAnalysisMap);

        // zip waits for one item from each of the five sources; an error from any source fails the
        // whole load and posts 2.
        return Observable.zip(
                jamSource,
                sheetSource,
                solutionSource,
                userAnswerSource,
                questionAnalysesSource,
                this::buildExercise
        ).flatMap(status -> fetchKeypoints(questionApi, status))
                .map(this::attachKeypoints);
    }


    private ObservableSource<Map<Long, Solution>> fetchSolutions(Sheet sheet) throws Exception {
        List<Long> questionIds = new ArrayList<>();
        // Copies the sheet's ids into a List<Long> for the inherited fetchSolutions call.
        for (long questionId : sheet.questionIds) {
            questionIds.add(questionId);
        }
        return fetchSolutions(prefix, questionIds).map(ExerciseLoader::toSolutionMap);
    }


    /**
     * Keys by solution id; if an id repeats, the later solution wins. toUserAnswerMap does the
     * same by question id.
     */
    private static Map<Long, Solution> toSolutionMap(List<Solution> list) throws Exception {
        Map<Long, Solution> map = new HashMap<>();
        for (Solution solution : list) {
            map.put(solution.id, solution);
        }
        return map;
    }

    private static Map<Long, UserAnswer> toUserAnswerMap(List<UserAnswer> list) throws Exception {
        Map<Long, UserAnswer> map = new HashMap<>();
        for (UserAnswer userAnswer : list) {
            map.put(userAnswer.questionId, userAnswer);
        }
        return map;
    }

    private static Map<Long, QuestionAnalysis> toAnalysisMap(TiRsp<MkdsReport> rsp) throws Exception {
        Map<Long, QuestionAnalysis> map = new HashMap<>();
        // A null response, data or analysis list yields an empty map, so a missing report does not
        // fail the zip.
        if (rsp != null && rsp.getData() != null && rsp.getData().getQuestionAnalyses() != null) {
            for (QuestionAnalysis analysis : rsp.getData().getQuestionAnalyses()) {
                map.put(analysis.questionId, analysis);
            }
        }
        return map;
    }

    private Integer buildExercise(
            Jam jam,
            Sheet sheet,
            Map<Long, Solution> solutions,
            Map<Long, UserAnswer> userAnswers,
            Map<Long, QuestionAnalysis> questionAnalysesMap
    ) throws Exception {
        // questionIds is cleared before it is refilled, so a second load replaces the ids instead
        // of appending to them.
        exercise = new Exercise();
        exercise.setId(examId);
        exercise.sheet = sheet;
        questionIds.clear();
        for (long questionId : exercise.sheet.questionIds) {
            questionIds.add(questionId);
        }
        this.solutions = solutions; // 建立问题solution的映射
        this.userAnswers = userAnswers; // 建立用户答案的映射
        this.questionAnalyses = questionAnalysesMap; // 建立report的分析结果映射
        // Arrays.asList needs sheet.chapters to be non-null, or this line throws.
        answerSheet = new AnswerSheet(Arrays.asList(sheet.chapters), questionIds);
        // The integer carries no data; it only lets the chain continue to fetchKeypoints.
        return 0;
    }

    private ObservableSource<List<List<IdName>>> fetchKeypoints(com.vallenix.android.question.common.Api questionApi, Integer status) throws Exception {
        // The response is read as one keypoint list per question id, in the order of questionIds.
        return questionApi.keypoints(IdListUtils.joinIds(questionIds));
    }

    private Integer attachKeypoints(List<List<IdName>> list) throws Exception {
        Map<Long, List<IdName>> map = new HashMap<>();
        // If the counts differ, no keypoints are attached but the load still succeeds; for
        // example, 10 ids with 9 lists attach nothing.
        if (list.size() != questionIds.size()) {
            return 0;
        }
        for (int i = 0; i < questionIds.size(); i++) {
            map.put(questionIds.get(i), list.get(i));
        }
        // Only solutions whose keypoint list is non-empty are updated, and the new array replaces
        // any keypoints they had.
        for (long questionId : solutions.keySet()) {
            if (map.containsKey(questionId) && CollectionUtils2.isNotEmpty(map.get(questionId))) {
                solutions.get(questionId).keypoints = map.get(questionId).toArray(new IdName[0]);
            }
        }
        return 0;
    }
}
