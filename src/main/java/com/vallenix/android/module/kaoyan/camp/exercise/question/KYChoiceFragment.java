/*
 * A choice question page that behaves like the shared base choice fragment but adds extra views
 * after the options. newInstance packs the question and page ids through the inherited
 * createArguments. fillOptions lets the base build the options first, then KYQuestionViews appends
 * its extras to the same layout.
 */
package com.vallenix.android.module.kaoyan.camp.exercise.question;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.question.common.fragment.BaseChoiceFragment;

import unnamed.KYQuestionViews;

public class KYChoiceFragment extends BaseChoiceFragment {

    public static KYChoiceFragment newInstance(long questionId, String pageId) {
        KYChoiceFragment fragment = new KYChoiceFragment();
        Bundle bundle = createArguments(questionId, pageId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void fillOptions(LinearLayout optionsLayout, Question question, Answer answer) {
        super.fillOptions(optionsLayout, question, answer);
        KYQuestionViews.addOptionExtras(optionsLayout, 1, question);
    }
}
