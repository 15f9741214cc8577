package com.vallenix.android.question.common.logic;

import com.vallenix.android.business.question.data.UserAnswer;

import java.util.Map;

import retrofit2.Response;

import unnamed.ApiResult;
import io.reactivex.Observable;
import androidx.lifecycle.MutableLiveData;

/**
 * Answer sync contract, driven by start, submitAnswer, flush and cancel. getUserAnswers is keyed
 * by Long id.
 */
public interface IAnswerSync {

    void start();

    void submitAnswer(UserAnswer answer);

    void cancel();

    void flush();

    MutableLiveData<ApiResult> getStateObservable();

    Map<Long, UserAnswer> getUserAnswers();

    Observable<Response<Void>> getSubmitCall();

    enum State {
        START,
        SUCC,
        FAIL
    }
}
