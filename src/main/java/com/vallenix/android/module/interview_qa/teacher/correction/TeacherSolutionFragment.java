package com.vallenix.android.module.interview_qa.teacher.correction;

import com.vallenix.android.gwy.question.common.BaseSolutionFragment;

/**
 * The solution of one interview question on the teacher's correction page: the question bank's
 * solution fragment, which hands the layout it renders into to the correction page once the
 * solution is shown, so the page can add its correction views below it.
 */
public class TeacherSolutionFragment extends BaseSolutionFragment {

    public static TeacherSolutionFragment newInstance(String tikuPrefix, long questionId) {
        TeacherSolutionFragment fragment = new TeacherSolutionFragment();
        fragment.setArguments(createArguments(tikuPrefix, questionId, null));
        return fragment;
    }

    public void setOnContainerReadyListener(OnCompleteListener listener) {
        setActivityListener(listener);
    }
}
