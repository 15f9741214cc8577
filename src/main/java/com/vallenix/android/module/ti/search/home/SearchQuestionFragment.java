package com.vallenix.android.module.ti.search.home;

import com.vallenix.android.module.ti.model.Question;

/**
 * Search results of an essay course: a material question's row shows its material, others their
 * stem.
 */
public class SearchQuestionFragment extends SearchBaseFragment {

    public static SearchQuestionFragment newInstance(String tiCourse, int type, boolean fromPicture, String query) {
        return withArguments(new SearchQuestionFragment(), tiCourse, type, fromPicture, query);
    }

    @Override
    protected CharSequence describe(Question question) {
        return question.isMaterialQuestion() ? question.materialSnippet : question.stemSnippet;
    }
}
