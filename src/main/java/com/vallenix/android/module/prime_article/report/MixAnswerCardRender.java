/*
 * Changes how the answer card draws each question. Answers with status 7, 8 or 9 show a percentage
 * button: the question's score divided by its preset score, labelled with the one-based question
 * number. A tap on that button forwards the zero-based question id to the data's click listener
 * and logs an analytics click. Every other status falls back to the binding inherited from
 * ClickOptionBinder.
 */
package com.vallenix.android.module.prime_article.report;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.business.question.data.report.AnswerReport;
import com.vallenix.android.gwy.question.exercise.report.AnswerCardRender;
import com.vallenix.android.question.common.data.shenlun.report.QuestionAnalysis;
import com.vallenix.android.question.common.view.OptionButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import androidx.lifecycle.LifecycleOwner;

public class MixAnswerCardRender extends AnswerCardRender {

    public MixAnswerCardRender(Context context, LifecycleOwner lifecycleOwner, ViewGroup container) {
        super(context, lifecycleOwner, container);
    }

    @Override
    public AnswerCardAdapter createAdapter(final Data data) {
        return new AnswerCardAdapter(new ClickOptionBinder(data.questionClickListener) {
            @Override
            public void bind(OptionButton.SingleOptionButton button, int questionId,
                             AnswerReport answerReport,
                             QuestionAnalysis questionAnalysis,
                             boolean compact) {
                switch (answerReport.getStatus()) {
                    case 7:
                    case 8:
                    case 9: {
                        // The ratio is the achieved score over the preset score, so 6 of 8 gives
                        // 0.75. The label is questionId + 1, so question 0 shows "1".
                        float score = (float) (questionAnalysis.getScore() / questionAnalysis.getDPresetScore());
                        button.showPercent(String.valueOf(questionId + 1), score);
                        // The listener is replaced for these statuses, so the tap goes to
                        // `trackClick` instead of the inherited handler.
                        button.setOnClickListener(view -> trackClick(data, questionId, view));
                        break;
                    }

                    default:
                        // The default binding handles both the display and the click for all other
                        // statuses.
                        super.bind(button, questionId, answerReport, questionAnalysis, compact);
                }
            }

            private void trackClick(Data data, int questionId, View view) {
                data.questionClickListener.accept(questionId);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }
}
