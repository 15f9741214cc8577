/*
 * Shows a fill-in-the-blank question page of a mock exam whose content is visible only while the
 * exam status is 20. After the base class fills the content, it observes the shared status
 * LiveData of the question controller and applies the current value at once if there is one.
 */
package com.vallenix.android.gwy.mkds.question;

import android.widget.LinearLayout;

import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.question.common.fragment.BaseBlankFillingFragment;

import unnamed.QuestionSuiteData;

public class BlankFillingFragment extends BaseBlankFillingFragment {

    public static BlankFillingFragment newInstance(long questionId, String tikuPrefix) {
        BlankFillingFragment fragment = new BlankFillingFragment();
        fragment.setArguments(createArguments(questionId, tikuPrefix));
        return fragment;
    }

    @Override
    public void fillContent(LinearLayout container, Question question, Answer answer) {
        super.fillContent(container, question, answer);
        QuestionSuiteData ac = (QuestionSuiteData) questionController;
        ac.statusLiveData.observe(BlankFillingFragment.this, BlankFillingFragment.this::updateSubmitState);
        // The null check keeps a status that has not loaded yet from being unboxed into the int
        // parameter.
        if (ac.statusLiveData.getValue() != null)
            updateSubmitState(ac.statusLiveData.getValue());
    }

    private void updateSubmitState(int status) {
        // 20: the exam is in progress
        boolean visible = 20 == status;
        // Any other status hides the content, for example 13 before the start or 22 after
        // submission.
        setContentVisible(visible);
    }
}
