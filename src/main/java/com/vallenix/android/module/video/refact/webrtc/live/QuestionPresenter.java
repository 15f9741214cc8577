/*
 * Submits the local user's answer to the room's current question through the Live engine,
 * replacing the common QuestionPresenter's submit.
 */
package com.vallenix.android.module.video.refact.webrtc.live;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.video.data.VideoQuestion;
import com.vallenix.android.module.video.engine.Live;

import java.util.List;

import unnamed.CollectionUtils;
import unnamed.CollectionUtils2;
import unnamed.QuestionContract;

public class QuestionPresenter extends com.vallenix.android.module.video.refact.webrtc.common.QuestionPresenter {

    private Live live;

    public QuestionPresenter(FbActivity activity, Live live, QuestionContract.View callback) {
        super(activity, live, callback);
        this.live = live;
    }

    @Override
    public void submitAnswer(VideoQuestion question, List<Integer> myAnswer) {
        // Nothing is sent when room info or an active question is missing, or when the answer list
        // is empty.
        if (roomInfo == null || roomInfo.getQuestion() == null) {
            return;
        }
        if (CollectionUtils2.isEmpty(myAnswer)) {
            return;
        }

        // Stores the choices on roomInfo, converts them to an int array for live.answerQuestion,
        // then tells the view.
        roomInfo.myAnswer = myAnswer;
        live.answerQuestion(question.questionId, CollectionUtils.toIntArray(myAnswer));
        view.onAnswerSubmitted(question, myAnswer);
    }
}
