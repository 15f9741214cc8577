/*
 * Fetches a quick-ask question by askId, opens the matching solution page and then closes itself.
 * It has no layout and a transparent status bar, so it only dispatches. A progress dialog covers
 * the request and is dismissed in disposeSubscription, which also finishes the activity.
 */
package com.vallenix.android.gwy.question.quick_ask;

import android.os.Bundle;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.question.common.extra_service.quick_ask.QuickAskApi;
import com.vallenix.android.question.common.extra_service.quick_ask.QuickAskQuestion;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;

import unnamed.QuestionTypes2;
import unnamed.Router;

public class QuickAskSolutionRouter extends BaseActivity {

    @PathVariable
    private long askId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogManager.showProgress(this, "");
        QuickAskApi.create()
                .getQuickAskQuestion(askId)
                .subscribe(new ApiObserverNew<BaseRsp<QuickAskQuestion>>() {
                    @Override
                    public void onData(BaseRsp<QuickAskQuestion> rsp) {
                        QuickAskQuestion quickAskQuestion = rsp.getData();
                        UserAnswer userAnswer = quickAskQuestion.getUserAnswer();
                        // Essay-type shenlun answers open the dedicated analysis page
                        if (userAnswer != null
                                && QuestionTypes2.isEssayType(userAnswer.getAnswer().getType())
                                && quickAskQuestion.getTikuPrefix().equals("shenlun")) {
                            Router.getInstance().open(getSelf(), String.format("/quickAsk/shenlunAnalysis/%s", askId));
                        } else {
                            // Any other case, including a null user answer or a bank other than
                            // shenlun, opens the normal page: askId 7 gives
                            // /quickAsk/normalSolution/7.
                            Router.getInstance().open(getSelf(), String.format("/quickAsk/normalSolution/%s", askId));
                        }
                    }

                    @Override
                    public void disposeSubscription() {
                        super.disposeSubscription();
                        dialogManager.dismissProgress();
                        finish();
                    }
                });
    }

    @Override
    public int getStatusBarColorRes() {
        return android.R.color.transparent;
    }

    @Override
    public int getLayoutResId() {
        // Returns 0 for the layout, so the screen has no content of its own.
        return 0;
    }
}
