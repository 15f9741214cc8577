/*
 * Offline-playback version of the question presenter: submitting an answer records the chosen
 * options on the room info and tells the view, with no request sent from here.
 */
package com.vallenix.android.module.video.refact.webrtc.offline;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.video.data.VideoQuestion;
import com.vallenix.android.module.video.engine.IPlayerEngine;

import java.util.List;

import unnamed.CollectionUtils2;
import unnamed.QuestionContract;

public class QuestionPresenter extends com.vallenix.android.module.video.refact.webrtc.common.QuestionPresenter {

    public QuestionPresenter(FbActivity activity, IPlayerEngine engine, QuestionContract.View callback) {
        super(activity, engine, callback);
    }

    @Override
    public void submitAnswer(VideoQuestion myQuestion, List<Integer> myOptions) {
        if (roomInfo == null || roomInfo.getQuestion() == null) {
            return;
        }
        // A null or empty option list, like a missing room or question, returns before myAnswer
        // changes or the view is called.
        if (CollectionUtils2.isEmpty(myOptions)) {
            return;
        }
        roomInfo.myAnswer = myOptions;
        view.onAnswerSubmitted(myQuestion, myOptions);
    }
}
