/*
 * Holds one mock-exam session's state for the answering screens. It loads the jam's status, the
 * jam, the sheet, the questions and the user's saved answers, exposes them through the data-source
 * overrides, and submits answers. loadStatus must finish before the question getters are used,
 * because they read lists and an answer sheet that are filled during loading. Observers get status
 * changes through statusLiveData, load results through resultLiveData and submission results
 * through submitLiveData. Single-answer saves go through answerSync to the update endpoint of api.
 */
package unnamed;

import unnamed.ApiServiceFactory;
import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.Sheet;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.gwy.mkds.Api;
import com.vallenix.android.gwy.mkds.CdnApi;
import com.vallenix.android.gwy.mkds.data.Jam;
import com.vallenix.android.gwy.mkds.data.JamStatusInfo;
import com.vallenix.android.gwy.mkds.data.RunningStatus;
import com.vallenix.android.question.common.logic.IAnswerSync;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.ApiObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

import retrofit2.Response;

@SuppressWarnings("unchecked")
public class QuestionSuiteData extends ExerciseDataManager {
    /**
     * Holds the jam status from the server, or 990 when the jam is not listed among the running
     * ones.
     */
    public MutableLiveData<Integer> statusLiveData = new MutableLiveData<>();
    public Jam jam;
    public RunningStatus runningStatus;
    public Exercise exercise;
    public JamStatusInfo jamStatus;
    public int provinceId;
    protected MutableLiveData<ApiResult> resultLiveData = new MutableLiveData<>();
    public MutableLiveData<ApiResult> submitLiveData = new MutableLiveData<>();
    protected String tikuPrefix;
    protected int jamId;
    protected Api api;
    protected CdnApi cdnApi;
    /**
     * questionIds, questions3 and questionMap2 all follow the order and content of the loaded
     * question list.
     */
    protected List<Long> questionIds = new ArrayList<>();
    protected List<Question> questions3 = new ArrayList<>();
    protected Map<Long, Question> questionMap2 = new HashMap<>();

    // 章节作答状态.
    public AnswerSheet chapterState;

    /**
     * Saves single answers through api.updateQuestion and provides the submit call that
     * submitAnswers starts from.
     */
    AnswerSyncer answerSync;

    public QuestionSuiteData(String tikuPrefix, int jamId) {
        this.tikuPrefix = tikuPrefix;
        this.jamId = jamId;

        // Both services are built for this prefix. cdnApi serves jam, sheet and question content,
        // while api serves status, user answers, saves and the jam submit.
        api = ApiServiceFactory.getInstance().createService(Api.buildBaseUrl(tikuPrefix), Api.class);
        cdnApi = ApiServiceFactory.getInstance().createService(CdnApi.buildBaseUrl(tikuPrefix), CdnApi
                .class);

        answerSync = new AnswerSyncer(tikuPrefix, jamId) {
            @Override
            protected Observable<Response<Void>> createSaveObservable(String tikuPrefix, long
                    questionId, RequestBody body) {
                return api.updateQuestion((int) questionId, body);
            }
        };

        timer = new CountDownExerciseTimer();
    }

    public void loadStatus() {
        // The chain runs the status request, then loadExercise, then sets state 1 on success or
        // state 2 on any error, including the missing-jam exception.
        api.mkdsStatusInfo(jamId + "")
                .flatMap(liveInfo -> loadExercise(liveInfo))
                .subscribe(aVoid -> onLoadSucceeded(aVoid), e -> onLoadFailed(e));
    }

    private ObservableSource<Integer> loadExercise(RunningStatus liveInfo) throws Exception {
        runningStatus = liveInfo;
        boolean hasJamStatus = false;
        // Finds this jam among the running entries; its province id selects which content the CDN
        // calls fetch.
        for (JamStatusInfo info : liveInfo.running) {
            if (info.getId() == jamId) {
                hasJamStatus = true;
                jamStatus = info;
                provinceId = (int) info.getProvinceId();
                statusLiveData.setValue(info.getStatus());
                break;
            }
        }

        // 990 is published before the throw, so observers see a status even though the load fails.
        if (!hasJamStatus) {
            // 可能模卷不存在
            statusLiveData.setValue(990);
            throw new Exception("mkds not exists");
        }

        // The four requests are combined with zip, so the lambda runs only once all have answered,
        // and any single failure fails the whole load. The content requests use the versions taken
        // from the status reply.
        return Observable.zip(cdnApi.jam(jamId, provinceId, liveInfo.getJamVersion()),
                cdnApi.sheet(jamId, provinceId, liveInfo.getDataVersion()),
                fetchUniQuestions(jamId, provinceId, liveInfo.getDataVersion()),
                api.userAnswers(jamId),
                (jam, sheet, questions, userAnswers) -> {
                    this.jam = jam;
                    exercise = new Exercise();
                    exercise.sheet = sheet;
                    // The lists are cleared before refilling, so a second load does not append
                    // duplicates to them.
                    questions3.clear();
                    questions3.addAll(questions);
                    questionIds.clear();
                    for (Question question : questions) {
                        questionMap2.put(question.id, question);
                        questionIds.add(question.id);
                    }
                    // A separate id list, in question order, is given to the answer sheet.
                    List<Long> questionIds = new ArrayList<>();
                    for (Question question : questions) {
                        questionIds.add(question.id);
                    }
                    chapterState = createChapterState(sheet, questionIds);
                    // Saved answers are keyed by question id, so a later answer with a duplicate
                    // id replaces an earlier one.
                    Map<Long, UserAnswer> sheetAnswers = new HashMap<>();
                    for (UserAnswer answer : userAnswers) {
                        sheetAnswers.put(answer.questionId, answer);
                    }
                    getUserAnswers().setAnswers(sheetAnswers);
                    return 0;
                });
    }

    private void onLoadSucceeded(Integer aVoid) throws Exception {
        resultLiveData.setValue(new ApiResult(1));
    }

    private void onLoadFailed(Throwable e) throws Exception {
        resultLiveData.setValue(new ApiResult(2));
    }

    protected Observable<List<Question>> fetchUniQuestions(int jamId, int provinceId, long
            dataVersion) {
        return com.vallenix.android.question.common.Api.mapMixQuestions(
                cdnApi.uniQuestions(jamId, provinceId, dataVersion));
    }

    protected AnswerSheet createChapterState(Sheet sheet, List<Long> questionIds) {
        return new AnswerSheet(Arrays.asList(sheet.chapters), questionIds);
    }

    /**
     * Returns true when resultLiveData holds state 1, which onLoadSucceeded sets. Before any load
     * the value is null, which gives false.
     */
    public boolean isSubmitted() {
        if (resultLiveData.getValue() == null) {
            return false;
        }
        return 1 == resultLiveData.getValue().getState();
    }

    public void refreshStatus() {
        api.mkdsStatusInfo(jamId + "")
                .map(liveInfo -> {
                    for (JamStatusInfo info : liveInfo.running) {
                        if (info.getId() == jamId) {
                            jamStatus = info;
                            return info.getStatus();
                        }
                    }
                    return 990;
                })
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe((status) -> postStatus(status));
    }

    private void postStatus(Integer status) throws Exception {
        statusLiveData.postValue(status);
    }

    @Override
    public Exercise getExercise2() {
        return exercise;
    }

    @Override
    public MutableLiveData<ApiResult> getStateHolder() {
        return resultLiveData;
    }

    @Override
    public Question getQuestionById(long id) {
        return questionMap2.get(id);
    }

    @Override
    public Question getQuestionAt(int index) {
        return questions3.get(index);
    }

    @Override
    public List<Long> getQuestionIds() {
        return questionIds;
    }

    @Override
    public List<Question> getQuestions() {
        return questions3;
    }

    @Override
    public int getQuestionCount() {
        return questions3.size();
    }

    @Override
    public int getQuestionIndex(long questionId) {
        for (int i = 0; i < questions3.size(); i++) {
            if (questionId == questions3.get(i).id) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getIndexInSheet(long questionId) {
        return chapterState.indexOf(questionId);
    }

    @Override
    public AnswerSheet getAnswerSheet() {
        return chapterState;
    }

    @Override
    public IAnswerSync getAnswerSync() {
        return answerSync;
    }

    /**
     * Saves answers and submits the jam, then reports the finish with the current answers right
     * away, without waiting for the submit result.
     */
    @Override
    public void submit2() {
        submitAnswers(true);
        // 模考，总是同时触发全部提交
        QuestionAnalytics.reportFinishExercise(exercise, getUserAnswers().getAnswers());
    }

    public void submitAnswers(boolean submitJam) {
        // Resets to idle so observers can tell a new submission apart from an earlier result.
        submitLiveData.setValue(ApiResult.STATE_IDLE);
        Observable submitObservable = answerSync.getSubmitCall();
        if (submitJam) {
            // The jam submit request starts only after the answer submit call emits, so answers
            // reach the server first.
            submitObservable =
                    (Observable<Response<Void>>) submitObservable.flatMap(aVoid -> submitJam
                            (aVoid));
        }
        submitObservable.subscribe(new ApiObserver<Response<Void>>() {
            @Override
            public void onData(Response<Void> responses) {
                // Marks the exercise status as 1 locally before announcing success.
                exercise.setStatus(1);
                submitLiveData.setValue(ApiResult.STATE_SUCCESS);
            }

            @Override
            public void onApiException(ApiException e) {
                // Errors that carry a cause are published as state 2 with that cause; all other
                // errors get ApiObserver's default handling.
                Throwable t = e.getCause();
                if (t != null) {
                    submitLiveData.setValue(new ApiResult(2, "", t));
                } else {
                    super.onApiException(e);
                }
            }
        });
    }

    private ObservableSource submitJam(Object o) throws Exception {
        return ApiServiceFactory.getInstance().createService(Api.buildBaseUrl(tikuPrefix), Api.class)
                .submit(jamId);
    }

    @Override
    public MutableLiveData<ApiResult> getAnswerStatesLive() {
        return submitLiveData;
    }

    @Override
    public boolean isFlagged(long questionId) {
        return false;
    }

    /**
     * Needed because QuestionSuiteData takes constructor arguments; the ViewModelProvider uses
     * this factory to create it with the given prefix and jam id.
     */
    public static class ExercisePresenterFactory implements ViewModelProvider.Factory {
        String tikuPrefix;
        int jamId;

        public ExercisePresenterFactory(String tikuPrefix, int jamId) {
            this.tikuPrefix = tikuPrefix;
            this.jamId = jamId;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> clazz) {
            return (T) new QuestionSuiteData(tikuPrefix, jamId);
        }
    }
}
