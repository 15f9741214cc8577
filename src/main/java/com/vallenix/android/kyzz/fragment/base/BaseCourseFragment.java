package com.vallenix.android.kyzz.fragment.base;

import com.vallenix.android.kyzz.activity.base.BaseCourseActivity;
import com.vallenix.android.kyzz.logic.QuestionLogic;
import com.vallenix.android.kyzz.logic.UserLogic;

/** A fragment of one course's screen. */
public abstract class BaseCourseFragment extends BaseFragment {

    /**
     * The "course_id" argument, else the hosting course screen's course, else the screen's
     * "course_id" extra (0 when absent).
     */
    protected int getCourseId() {
        if (getArguments() != null && getArguments().containsKey("course_id")) {
            return getArguments().getInt("course_id");
        } else if (getActivity() instanceof BaseCourseActivity) {
            return ((BaseCourseActivity) getActivity()).getCourseId();
        } else {
            return getActivity().getIntent().getIntExtra("course_id", 0);
        }
    }

    protected QuestionLogic getQuestionLogic() {
        return QuestionLogic.getInstance();
    }

    protected UserLogic getUserLogic() {
        return UserLogic.getInstance();
    }
}
