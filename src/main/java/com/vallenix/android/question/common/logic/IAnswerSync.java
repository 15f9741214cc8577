/*
 * Contract for syncing a user's answers. It has lifecycle calls, a MutableLiveData carrying
 * ApiResult states, a map of UserAnswer keyed by Long and the Observable of the submit request.
 * The default methods are alternative names that delegate straight to those calls, so implementers
 * only write the abstract ones.
 */
package com.vallenix.android.question.common.logic;

import com.vallenix.android.business.question.data.UserAnswer;

import java.util.Map;

import retrofit2.Response;

import unnamed.ApiResult;
import io.reactivex.Observable;
import androidx.lifecycle.MutableLiveData;

public interface IAnswerSync {

    void start();

    void submitAnswer(UserAnswer answer);

    void cancel();

    void flush();

    MutableLiveData<ApiResult> getStateObservable();

    /**
     * Keyed by a Long id; getAnswers and getValue return this same map.
     */
    Map<Long, UserAnswer> getUserAnswers();

    Observable<Response<Void>> getSubmitCall();

    /*
     * The screens drive the sync under these names: cancel (re)starts the periodic save, flush
     * stops it, start saves now and submitAnswer queues one answer.
     */

    default void resume() {
        cancel();
    }

    default void startSync() {
        cancel();
    }

    default void pause() {
        flush();
    }

    default void sync() {
        start();
    }

    default void save(UserAnswer answer) {
        submitAnswer(answer);
    }

    default MutableLiveData<ApiResult> getSyncState() {
        return getStateObservable();
    }

    default MutableLiveData<ApiResult> getLiveData() {
        return getStateObservable();
    }

    default Map<Long, UserAnswer> getAnswers() {
        return getUserAnswers();
    }

    default Map<Long, UserAnswer> getValue() {
        return getUserAnswers();
    }

    /**
     * Three phases a sync can report: started, succeeded, failed.
     */
    enum State {
        START,
        SUCC,
        FAIL
    }
}
