/*
 * Collects answers that still need saving and sends them to the server as one JSON list, reporting
 * progress through saveState. submitAnswer queues answers by question id and sends once the queue
 * reaches maxPending. cancel() starts a 2-second poll that sends once more than timeoutSeconds
 * have passed since the last successful save, and flush() stops that poll. getSubmitCall sends
 * clones of the queue. After a 200 response it removes only the entries that still equal what was
 * sent. Subclasses supply the actual request through createSaveObservable.
 */
package unnamed;

import io.reactivex.disposables.Disposable;
import androidx.lifecycle.MutableLiveData;
import android.os.SystemClock;

import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.question.common.logic.IAnswerSync;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.HttpException;
import retrofit2.Response;
import io.reactivex.Observable;

public abstract class AnswerSyncer implements IAnswerSync {
    private Disposable saveTimer;
    private MutableLiveData<ApiResult> saveState = new MutableLiveData<>();
    /**
     * Concurrent and keyed by question id, so a newer answer replaces an unsent older one for the
     * same question.
     */
    Map<Long, UserAnswer> pendingAnswers = new ConcurrentHashMap<>();
    private long lastSaveTime = 0;
    private int maxPending = 3;
    private int timeoutSeconds = 30;

    private String syncBiz;
    private long exerciseId;

    public AnswerSyncer(String syncBiz, long exerciseId) {
        this.syncBiz = syncBiz;
        this.exerciseId = exerciseId;
        // Off Wi-Fi, a send waits for 5 queued answers or 120 s instead of 3 answers or 30 s. This
        // is decided once, at construction.
        if (!DeviceInfo2.getInstance().isWifi()) {
            maxPending = 5;
            timeoutSeconds = 120;
        }
    }

    @Override
    public void cancel() {
        // Resetting the clock here means the first timed send waits the full timeout counted from
        // this call.
        lastSaveTime = SystemClock.elapsedRealtime();
        // The previous poll is disposed so that repeated calls do not stack several polls.
        if (saveTimer != null) {
            saveTimer.dispose();
        }
        saveTimer = Observable.interval(2, TimeUnit.SECONDS)
                .subscribeOn(IoScheduler.computation())
                .observeOn(MainScheduler.mainThread())
                .subscribe(l -> {
            long dt = SystemClock.elapsedRealtime() - lastSaveTime;
            // Integer division truncates the seconds. With a 30 s timeout, a dt of 30,999 ms gives
            // 30 and does not send; the first tick with dt of at least 31,000 ms sends. Only a
            // successful save moves lastSaveTime, so after that the poll calls start() on every
            // tick until a save succeeds.
            if (dt / 1000 > timeoutSeconds) {
                start();
            }
        });
    }

    @Override
    public void flush() {
        // Only stops the poll; answers still queued are not sent.
        if (saveTimer != null) {
            saveTimer.dispose();
        }
    }

    @Override
    public void submitAnswer(UserAnswer userAnswer) {
        pendingAnswers.put(userAnswer.questionId, userAnswer);
        // The size is checked after the put, so answering the same question again does not grow
        // the queue. Entries stay queued until a save succeeds, so once the limit is reached every
        // further submit triggers another send.
        if (pendingAnswers.size() >= maxPending) {
            start();
        }
    }

    @Override
    public void start() {
        // The response is ignored here; updating the queue and saveState happens in the doOnNext
        // and doOnError hooks attached in getSubmitCall.
        getSubmitCall().subscribe(new ApiObserverNew<Response<Void>>() {
            @Override
            public void onData(Response<Void> response) {

            }
        });
    }

    @Override
    public MutableLiveData<ApiResult> getStateObservable() {
        return saveState;
    }

    @Override
    public Map<Long, UserAnswer> getUserAnswers() {
        // Returns the live queue, not a copy.
        return pendingAnswers;
    }

    /**
     * 获取保存的 observable
     *
     * @return save observable; emits a successful empty response if there is no pending answer
     */
    @Override
    public synchronized Observable<Response<Void>> getSubmitCall() {
        // With nothing queued, success is reported and a successful empty response is returned
        // without contacting the server. onSaveResponse is not attached on this path, so
        // lastSaveTime does not change.
        if (pendingAnswers.size() == 0) {
            saveState.setValue(ApiResult.STATE_SUCCESS);
            return Observable.just(Response.success(null));
        }

        // These setValue calls run on the calling thread, so getSubmitCall must be called on the
        // main thread.
        saveState.setValue(ApiResult.STATE_IDLE);
        List<UserAnswer> savingQuestions = new ArrayList<>();
        for (UserAnswer pendingAnswer : pendingAnswers.values()) {
            try {
                // Clones capture what was sent, so they can be compared with the queue after the
                // response. An answer that fails to clone is left out of this request but stays
                // queued.
                savingQuestions.add(pendingAnswer.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        String bodyStr = JsonUtils.toJson(savingQuestions);
        RemoteLogger.getInstance().log("debug", null, bodyStr);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), bodyStr);
        // The request runs on the io scheduler; the response hooks run on the main thread, where
        // setValue is allowed.
        return createSaveObservable(syncBiz, exerciseId, requestBody)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .doOnNext(response -> onSaveResponse(savingQuestions, response))
                .doOnError(this::onSaveError);
    }

    protected abstract Observable<Response<Void>> createSaveObservable(String syncBiz, long exerciseId, RequestBody body);

    private void onSaveResponse(List<UserAnswer> savingQuestions, Response<Void> response) throws Exception {
        // Any code other than 200, including other 2xx codes, is reported as state 2 and leaves
        // the queue untouched.
        if (response.code() != 200) {
            saveState.setValue(new ApiResult(2, "", new HttpException(response)));
            return;
        }

        for (UserAnswer questionId : savingQuestions) {
            if (pendingAnswers.containsKey(questionId.questionId)) {
                if (pendingAnswers.get(questionId.questionId) != null) {
                    // An entry is removed only when the queued answer still equals the clone that
                    // was sent. An answer replaced during the request by one that is not equal
                    // stays queued for the next send.
                    if (pendingAnswers.get(questionId.questionId).equals(questionId)) {
                        pendingAnswers.remove(questionId.questionId);
                    }
                }
            }
        }
        // Only a successful save restarts the timeout counted by the cancel() poll.
        lastSaveTime = SystemClock.elapsedRealtime();
        saveState.setValue(ApiResult.STATE_SUCCESS);
    }

    private void onSaveError(Throwable e) throws Exception {
        // A failed request is reported with the same state code as a non-200 response, and the
        // queue is kept for a retry.
        saveState.setValue(new ApiResult(2, "", e));
        RemoteLogger.getInstance().log("debug", null, "genSaveAnswerObservable onError:" + e.toString());
    }
}
