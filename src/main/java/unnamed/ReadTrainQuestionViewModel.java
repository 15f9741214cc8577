/*
 * Keeps per-question state for a reading training screen: user answers, option button states and
 * one loaded question. Answers and option states sit in maps keyed by question id, written and
 * read back by views. submitAnswer posts an answer as JSON and reports success or failure to a
 * callback on the main thread. loadQuestion fetches a question by id and publishes the first
 * result to the LiveData that the question dialogs observe. apiPrefix comes from the base class.
 */
package unnamed;

import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.module.kaoyan.readtrain.ReadTrainApis;
import com.vallenix.android.question.common.Api;
import com.vallenix.android.question.common.view.OptionButton;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import androidx.lifecycle.MutableLiveData;

public class ReadTrainQuestionViewModel extends SolutionRepository {
    private MutableLiveData<Question> questionLiveData = new MutableLiveData<>();
    /**
     * Unlike optionStates, this map is concurrent. getUserAnswer returns null for a question with
     * no stored answer.
     */
    Map<Long, UserAnswer> answers = new ConcurrentHashMap<>();
    /**
     * A plain HashMap, so it is meant to be used from one thread. An unknown id gives null.
     */
    private Map<Long, OptionButton.QuestionState[]> optionStates = new HashMap<>();

    @Override
    public UserAnswer getUserAnswer(long questionId) {
        return answers.get(questionId);
    }

    public void putAnswer(long questionId, UserAnswer userAnswer) {
        answers.put(questionId, userAnswer);
    }

    public void submitAnswer(int cardId, int questionId, UserAnswer answer, ValueConsumer<Boolean> callback) {
        // The answer is serialised into a JSON request body marked as UTF-8.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), JsonUtils3.toJson(answer));
        ReadTrainApis.create(apiPrefix).answer(cardId, questionId, body)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserverNew<BaseRsp<Boolean>>() {
                    @Override
                    public void onData(BaseRsp<Boolean> data) {
                        // Reports true for any successful response, without reading the Boolean
                        // inside it.
                        if (callback != null) {
                            callback.accept(true);
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // Base error handling runs first, then the callback receives false. A null
                        // callback is allowed.
                        super.handleError(e);
                        if (callback != null) {
                            callback.accept(false);
                        }
                    }
                });
    }

    public MutableLiveData<Question> getQuestionLiveData() {
        return questionLiveData;
    }

    public void loadQuestion(long questionId) {
        Api.create(apiPrefix).questionList(String.valueOf(questionId))
                .subscribe(new ApiObserverNew<List<Question>>() {
                    @Override
                    public void onData(List<Question> data) {
                        // Only the first question of a non-empty result is published. An empty
                        // list leaves the LiveData unchanged, so observing dialogs keep waiting.
                        if (CollectionUtils2.isNotEmpty(data)) {
                            questionLiveData.postValue(data.get(0));
                        }
                    }
                });
    }

    public void putOptionStates(long questionId, OptionButton.QuestionState[] value) {
        optionStates.put(questionId, value);
    }

    public OptionButton.QuestionState[] getOptionStates(long questionId) {
        return optionStates.get(questionId);
    }
}
