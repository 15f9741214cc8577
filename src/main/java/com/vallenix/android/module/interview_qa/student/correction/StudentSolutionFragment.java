package com.vallenix.android.module.interview_qa.student.correction;

import com.vallenix.android.gwy.question.common.BaseSolutionFragment;

/**
 * The solution of one interview question on the student's correction page: the question bank's
 * solution fragment for the question's bank prefix and id, fed by the correction screen's answer
 * provider.
 */
public class StudentSolutionFragment extends BaseSolutionFragment {

    public static StudentSolutionFragment newInstance(String tikuPrefix, long questionId) {
        StudentSolutionFragment fragment = new StudentSolutionFragment();
        fragment.setArguments(createArguments(tikuPrefix, questionId, null));
        return fragment;
    }
}
