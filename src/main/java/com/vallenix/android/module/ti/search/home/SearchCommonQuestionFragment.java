package com.vallenix.android.module.ti.search.home;

import com.vallenix.android.module.ti.model.Question;

/**
 * Search results of a multiple-choice course: each row shows the question's stem.
 */
public class SearchCommonQuestionFragment extends SearchBaseFragment {

    public static SearchCommonQuestionFragment newInstance(String tiCourse, int type, boolean fromPicture, String query) {
        return withArguments(new SearchCommonQuestionFragment(), tiCourse, type, fromPicture, query);
    }

    @Override
    protected CharSequence describe(Question question) {
        return question.stemSnippet;
    }
}
