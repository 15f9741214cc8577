/*
 * Keeps the room's current question state and turns player-engine events into show, hide or
 * summary calls on the question view. The constructor registers with the activity lifecycle and
 * adds one engine callback. Each event updates the shared roomInfo object before the view is told
 * anything. A room snapshot is acted on after a one-second delay on the main thread, while an
 * answer event cancels that pending dispatch and dispatches at once. roomSubscription holds the
 * one pending delayed dispatch; it is disposed on each new snapshot, on an answer and on activity
 * destroy.
 */
package com.vallenix.android.module.video.refact.webrtc.common;

import io.reactivex.android.schedulers.AndroidSchedulers;
import androidx.lifecycle.Lifecycle;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.video.data.RoomInfo;
import com.vallenix.android.module.video.data.VideoQuestion;
import com.vallenix.android.module.video.data.VideoQuestionAnswer;
import com.vallenix.android.module.video.data.VideoQuestionSummary;
import com.vallenix.android.module.video.engine.EngineCallback;
import com.vallenix.android.module.video.engine.IPlayerEngine;

import java.util.concurrent.TimeUnit;

import unnamed.CollectionUtils2;
import unnamed.DebugLogger;
import io.reactivex.disposables.Disposable;
import unnamed.JsonUtils3;
import androidx.lifecycle.LifecycleObserver;
import io.reactivex.Observable;
import androidx.lifecycle.OnLifecycleEvent;
import unnamed.QuestionContract;
import io.reactivex.schedulers.Schedulers;

public abstract class QuestionPresenter implements DebugLogger, QuestionContract.Presenter, LifecycleObserver {

    protected FbActivity activity;
    protected QuestionContract.View view;
    protected RoomInfo roomInfo;
    protected IPlayerEngine playerEngine;

    public QuestionPresenter(FbActivity activity,
                             IPlayerEngine playerEngine,
                             QuestionContract.View view) {
        this.activity = activity;
        this.playerEngine = playerEngine;
        this.view = view;

        // Observing the lifecycle is what lets onDestroy cancel a pending delayed dispatch when
        // the activity is destroyed.
        this.activity.getLifecycle().addObserver(this);

        registerEngineCallback();
    }

    private void registerEngineCallback() {
        this.playerEngine.addEngineCallback(new EngineCallback() {

            @Override
            public void onRoomInfo(RoomInfo roomInfo) {
                debug("onRoomInfo:" + JsonUtils3.toJson(roomInfo));
                // Each snapshot replaces roomInfo entirely. roomInfo is null until the first
                // snapshot, and the other callbacks dereference it, so they need a snapshot first.
                QuestionPresenter.this.roomInfo = roomInfo;
                // Cancelling first means back-to-back snapshots produce one dispatch, for the
                // latest, one second after it arrives.
                disposeSubscription();
                roomSubscription = Observable.just(1)
                        .delay(1, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(it -> onDelayedRoomInfo(roomInfo, it));
            }

            private void onDelayedRoomInfo(RoomInfo roomInfo, Integer it) {
                dispatchQuestionState(roomInfo);
            }

            @Override
            public void onMyAnswer(VideoQuestionAnswer answer) {
                debug("onMyAnswer:" + JsonUtils3.toJson(answer));
                // With a non-empty answer on an open question, the dispatch below hides the card;
                // e.g. myAnswer [2] while the question is still open leads to hideQuestion.
                roomInfo.myAnswer = answer.selectedOptions;
                // Any pending delayed snapshot dispatch is dropped, so it cannot run later and
                // override this one.
                disposeSubscription();
                dispatchQuestionState(roomInfo);
            }

            @Override
            public void onAddQuestion(VideoQuestion videoQuestion) {
                debug("onAddQuestion:" + JsonUtils3.toJson(videoQuestion));
                // A new question starts with no answer and no summary, so a later dispatch treats
                // it as unanswered.
                roomInfo.setQuestion(videoQuestion);
                roomInfo.myAnswer = null;
                roomInfo.questionSummary = null;
                view.showQuestion(videoQuestion);
            }

            @Override
            public void onRemoveQuestion(long questionId) {
                debug("onRemoveQuestion:" + questionId);
                view.hideQuestion();
            }

            @Override
            public void onEndQuestion(long questionId) {
                debug("onEndQuestion:" + questionId);
                // An end event with no current question is reported and otherwise ignored.
                if (roomInfo.getQuestion() == null) {
                    reportError("video", String.format("onEndQuestion but currQuestion is null, roomId:%s, questionId:%s",
                            roomInfo.getRoomId(), questionId));
                    return;
                }
                // The status is written before dispatchAnswerResult, which reads isEndAnswer()
                // from this same question object.
                roomInfo.getQuestion().status = 2;
                view.hideQuestion();
                dispatchAnswerResult(roomInfo);
            }

            @Override
            public void onAnswerSummary(VideoQuestionSummary summary) {
                debug("onAnswerSummary:" + JsonUtils3.toJson(summary));
                if (roomInfo.getQuestion() == null) {
                    reportError("video", String.format("onAnswerSummary but currQuestion is null, roomId:%s, questionId:%s",
                            roomInfo.getRoomId(), summary.questionId));
                    return;
                }
                roomInfo.questionSummary = summary;
                dispatchAnswerResult(roomInfo);
            }

            // Shows an unanswered open question, or the summary of an ended one; otherwise hides the card.
            private void dispatchQuestionState(RoomInfo roomInfo) {
                // E.g. an ended question whose summary has not arrived leaves handled false, so
                // the card is hidden until onAnswerSummary dispatches again.
                boolean handled = false;
                VideoQuestion currQuestion = roomInfo.getQuestion();
                if (currQuestion != null) {
                    if (!roomInfo.getQuestion().isEndAnswer()) {
                        if (CollectionUtils2.isEmpty(roomInfo.myAnswer)) {
                            handled = true;
                            view.showQuestion(roomInfo.getQuestion());
                        }
                    } else if (roomInfo.questionSummary != null) {
                        handled = true;
                        view.showAnswerSummary(roomInfo.getQuestion(),
                                roomInfo.questionSummary,
                                roomInfo.myAnswer);
                    }
                }
                if (!handled) {
                    view.hideQuestion();
                }
            }

            private void dispatchAnswerResult(RoomInfo roomInfo) {
                VideoQuestion videoQuestion = roomInfo.getQuestion();
                VideoQuestionSummary summary = roomInfo.questionSummary;

                // Both callers return early on a null question, so videoQuestion is non-null here.
                // questionSummary may still be null, e.g. after onEndQuestion when no summary has
                // arrived, and it is passed on as it is.
                if (!videoQuestion.isEndAnswer()) {
                    return;
                }
                view.showAnswerSummary(videoQuestion, roomInfo.questionSummary, roomInfo.myAnswer);
            }
        });
    }

    private Disposable roomSubscription;

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        disposeSubscription();
    }

    private void disposeSubscription() {
        // Calling this repeatedly is harmless: a null or already disposed subscription is skipped,
        // and the field ends up null either way.
        if (roomSubscription == null) {
            return;
        }
        if (!roomSubscription.isDisposed()) {
            roomSubscription.dispose();
        }
        roomSubscription = null;
    }
}
