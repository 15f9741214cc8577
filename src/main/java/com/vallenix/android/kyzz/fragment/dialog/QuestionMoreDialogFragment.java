package com.vallenix.android.kyzz.fragment.dialog;

import android.os.Bundle;

/**
 * The "more" menu of the question and solution bars: the display settings (text size, day or
 * night), under the bar button at positionX, for the page's question (-1 on a page that shows none).
 */
public class QuestionMoreDialogFragment extends DisplaySettingDialogFragment {

    public static Bundle newQuestionBundle(int courseId, int questionId, int positionX, boolean isQuestionPage) {
        Bundle bundle = newSolutionBundle(courseId, questionId, positionX);
        bundle.putBoolean("is_question_page", isQuestionPage);
        return bundle;
    }

    public static Bundle newSolutionBundle(int courseId, int questionId, int positionX) {
        Bundle bundle = newBundle(positionX);
        bundle.putInt("course_id", courseId);
        bundle.putInt("question_id", questionId);
        return bundle;
    }
}
