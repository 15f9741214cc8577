/*
 * Loads one exercise and its questions for a subject type, seeds saved answers, and submits the
 * finished exercise. The exercise comes from either a form request (loadExercise) or the
 * exerciseInfo API (loadExerciseInfo). subscribeExercise then stores it, builds the answer sheet
 * index and the answer syncer, fetches the question list, and appends the questions into state
 * inherited from ExerciseDataManager. submit2 uses exercise and answerSync, so it needs that load
 * to have finished first. Load results go to answerStates, while submit results go to submitState.
 */
package unnamed;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.question.common.Api;
import com.vallenix.android.question.common.logic.IAnswerSync;
import com.vallenix.android.question.common.logic.IExerciseTimer;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.HttpException;
import retrofit2.Response;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.schedulers.Schedulers;

// 定义练习视图模型类，继承自基础练习数据管理类
public class ExerciseViewModel extends ExerciseDataManager {

    // 科目前缀，用于拼接接口地址
    public String type;
    // 练习试题提交类型
    private int submitType = 0;

    /**
     * type chooses the host and base URL for every request this model makes.
     */
    public ExerciseViewModel(String type) {
        this.type = type;
    }

    /**
     * The value is sent as the third argument of exerciseSubmit; shenlun submissions ignore it.
     */
    public void setSubmitType(int submitType) {
        this.submitType = submitType;
    }

    // 当前练习
    public Exercise exercise;
    // 答案提交状态管理，使用LiveData进行实时数据更新
    public MutableLiveData<ApiResult> submitState  = new MutableLiveData<>();
    // 答案同步器
    protected IAnswerSync answerSync;

    // 获取练习相关信息
    public Observable<Exercise> observeExercise(ParamForm paramForm) {
        // fromCallable defers the blocking request until subscription, and subscribeExercise
        // subscribes on the io scheduler, so the network call runs off the main thread.
        return Observable.fromCallable(() -> fetchExercise(paramForm));
    }

    // 请求练习数据
    private Exercise fetchExercise(ParamForm paramForm) throws Exception {
        String hostUrl = ApiHosts.getHostUrl(type);
        // The request is posted to "<host>/exercises" with the form parameters. syncCall blocks,
        // and the overridden decodeResponse parses the raw JSON into an Exercise with Gson.
        return (Exercise) new FormApi(String.format("%s/exercises", hostUrl), paramForm) {
            @Override
            public Object decodeResponse(String rawResult) throws DecodeResponseException {
                return parseExercise(rawResult);
            }

            protected Exercise parseExercise(String rawResult) throws DecodeResponseException{
                return JsonUtils.getGson().fromJson(rawResult , Exercise.class);
            }
        }.syncCall(null);
    }

    // 加载练习数据
    public void loadExercise(ParamForm paramForm) {
        subscribeExercise(observeExercise(paramForm));
    }

    // 加载练习信息
    public void loadExerciseInfo(long exerciseId) {
        // The exerciseInfo observable goes through the same prepare-and-collect pipeline as the
        // form request.
        subscribeExercise(ApiServiceFactory.getInstance().createService(Api.buildBaseUrl(type), Api.class)
                .exerciseInfo(exerciseId));
    }

    // 订阅练习数据
    public void subscribeExercise(Observable<Exercise> observable) {
        // This service is handed to prepareExercise. Only the annotated subclass uses it to fetch
        // questions, while the base fetchQuestionList builds its own with Api.create(type).
        Api api = ApiServiceFactory.getInstance().createService(Api.buildBaseUrl(type), Api.class);
        // Steps run in order: prepare the exercise, load its questions, then store them. The state
        // holder becomes 1 on success and 2 on an API failure.
        observable
                .flatMap(exercise -> prepareExercise(api, exercise))
                .map(questions -> collectQuestions(questions))
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(new ApiObserver<List<Question>>() {
                    @Override
                    public void onData(List<Question> data) {
                        answerStates.postValue(new ApiResult(1));
                    }

                    @Override
                    public void onApiException(ApiException e) {
                        // The base handling runs first, and then the failure state is posted.
                        super.onApiException(e);
                        answerStates.postValue(new ApiResult(2));
                    }
                });
    }

    // 预处理练习内容
    private ObservableSource<List<Question>> prepareExercise(Api api, Exercise exercise) throws Exception {
        // The exercise is stored first because the syncer's save override reads its submitted
        // status later.
        this.exercise = exercise;
        // Saved answers are re-keyed by questionId; if two entries share a questionId, the later
        // one in iteration order wins. When there are no saved answers, setAnswers is not called
        // at all.
        if (!CollectionUtils2.isEmpty(exercise.userAnswers)) {
            Map<Long, UserAnswer> map = new HashMap<>();
            for (UserAnswer answer : this.exercise.userAnswers.values()) {
                map.put(answer.questionId, answer);
            }
            getUserAnswers().setAnswers(map);
        }
        // The sheet must be present, since its chapters and question ids build the index that
        // getAnswerSheet returns.
        indexer = new AnswerSheet(this.exercise.sheet.chapters, this.exercise.sheet.questionIds);
        answerSync = new AnswerSyncer(type, this.exercise.getId()) {
            @Override
            protected Observable<Response<Void>> createSaveObservable(String type, long exerciseId,
                                                                      RequestBody content) {
                // Once the exercise counts as submitted, saves stop calling updateAnswer and
                // resolve to a successful empty response.
                if (ExerciseViewModel.this.exercise.isSubmitted()) {
                    return Observable.just(Response.success(null));
                }
                return ApiServiceFactory
                        .getInstance()
                        .createService(Api.buildBaseUrl(type), Api.class)
                        .updateAnswer(exerciseId, content);
            }

            @Override
            public void start() {
                // start subscribes to the submit call and discards its data. HTTP 423 and 409
                // errors are swallowed without reaching the base handler.
                getSubmitCall().subscribe(new ApiObserverNew<Response<Void>>() {
                    @Override
                    public void handleError(Throwable e) {
                        if (e instanceof HttpException) {
                            int code = ((HttpException) e).code();

                            if (code == 423) {
                                return;
                            }
                            if (code == 409) {
                                return;
                            }
                        }
                        super.handleError(e);
                    }

                    @Override
                    public void onData(Response<Void> response) {
                    }
                });
            }
        };
        // The question-list observable returned here becomes the output of the flatMap in
        // subscribeExercise.
        return fetchQuestionList(api, this.exercise);
    }

    // 收集练习题目
    private List<Question> collectQuestions(List<Question> questions) throws Exception {
        // Questions are appended to the inherited list without clearing earlier entries.
        // questionMap is keyed by id, so a repeated id replaces its map entry.
        for (Question question : questions) {
            this.questions.add(question);
            questionMap.put(question.id, question);
        }
        return this.questions;
    }

    // 获取所有练习题目
    protected Observable<List<Question>> fetchQuestionList(Api api, Exercise exercise) {
        // All sheet question ids are joined into one request parameter.
        return Api.create(type)
                .questionList(IdListUtils.joinIds(exercise.sheet.questionIds));
    }

    // 通过 questionListWithAnn 接口加载题目的ViewModel
    static class AnnotatedExerciseViewModel extends ExerciseViewModel {

        AnnotatedExerciseViewModel(String type) {
            super(type);
        }

        // 获取所有练习题目
        @Override
        protected Observable<List<Question>> fetchQuestionList(Api api, Exercise exercise) {
            // The annotated variant uses the service passed in from subscribeExercise and the
            // endpoint that includes annotations.
            return api.questionListWithAnn(IdListUtils.joinIds(exercise.sheet.questionIds));
        }
    }

    public static class ExerciseViewModelFactory implements ViewModelProvider.Factory {

        private final String type;
        private final boolean annotated;

        public ExerciseViewModelFactory(String type) {
            this(type, false);
        }

        public ExerciseViewModelFactory(String type, boolean annotated) {
            this.type = type;
            this.annotated = annotated;
        }

        // 创建ViewModel实例
        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // The annotated flag alone picks the subclass. The unchecked cast assumes the
            // requested class accepts an ExerciseViewModel.
            if (annotated) {
                return (T) new AnnotatedExerciseViewModel(type);
            }
            return (T) new ExerciseViewModel(type);
        }
    }

    // 返回当前练习
    @Override
    public Exercise getExercise2() {
        return exercise;
    }

    @Override
    public AnswerSheet getAnswerSheet() {
        // This is null until prepareExercise has run.
        return indexer;
    }

    @Override
    public IAnswerSync getAnswerSync() {
        return answerSync;
    }

    public void setAnswerSync(IAnswerSync answerSync) {
        this.answerSync = answerSync;
    }

    // 提交练习
    @Override
    public void submit2(){
        // Observers are reset to idle before any result of this submission arrives.
        submitState.postValue(ApiResult.STATE_IDLE);
        // The submit request starts only after answerSync's submit call emits, because flatMap
        // chains submitExercise onto it.
        answerSync.getSubmitCall()
                .flatMap(this::submitExercise)
                .subscribe(new ApiObserverNew<Response<Void>>() {
                    @Override
                    public void onData(Response<Void> data) {
                        // A non-2xx response arrives here as data rather than as an error; for
                        // example, a 500 response posts state 2 with the message "SC=500".
                        if (data.isSuccessful()) {
                            exercise.setStatus(1);
                            submitState.postValue(ApiResult.STATE_SUCCESS);
                        } else {
                            submitState.postValue(new ApiResult(2, "SC=" + data.code(),
                                    new HttpException(data)));
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {
                        if (e instanceof HttpException) {
                            int code = ((HttpException) e).code();

                            // These four codes skip the base error handling but still post the
                            // failure state; all other errors go through super.handleError first.
                            if (code == 423 || code == 409 ||
                                    code == 402 || code == 412) {
                                submitState.postValue(new ApiResult(
                                        2, e.getMessage(), e));
                                return;
                            }
                        }
                        super.handleError(e);
                        submitState.postValue(new ApiResult(
                                2, e.getMessage(), e));
                    }
                });

        // Analytics are reported right after subscribing, so this runs whatever the submission's
        // outcome.
        QuestionAnalytics.reportFinishExercise(exercise, getUserAnswers().getAnswers());
    }

    private ObservableSource<Response<Void>> submitExercise(Response<Void> response)
            throws Exception {
        // 申论使用单独的提交接口
        if (TextUtils.equals(type, "shenlun")){
            return Api.create(type).shenlunExerciseSubmit(exercise.getId(), 1, 1);
        }
        return Api.create(type).exerciseSubmit(exercise.getId(), 1, submitType);
    }

    @Override
    public MutableLiveData<ApiResult> getAnswerStatesLive() {
        // This exposes submitState, not the answerStates used while loading.
        return submitState;
    }

    @Override
    public IExerciseTimer getTimer() {
        return timer;
    }

    @Override
    public boolean isFlagged(long questionId) {
        // No question is ever reported as flagged by this model.
        return false;
    }
}
