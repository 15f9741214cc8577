package com.vallenix.android.uni.api.profile;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.business.common.model.Quiz;

import java.util.List;

import org.json.JSONObject;

import unnamed.ApiForm;
import unnamed.ApiParseException;
import unnamed.ApiUtils;
import unnamed.GetApi;
import unnamed.JsonParser;

/**
 * GETs <base url>/quizzes/group with an empty form and parses the reply into one CollapseQuiz.
 */
public final class ListCollapseQuizApi extends GetApi {

    public ListCollapseQuizApi() {
        super(String.format("%s/quizzes/group", ApiUtils.getBaseUrl()), ApiForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected final Object parseResult(JSONObject json) throws ApiParseException {
        return (CollapseQuiz) JsonParser.parse(json, CollapseQuiz.class);
    }

    /**
     * A named group of quizzes. setQuizzes keeps the given list itself, not a copy, so later
     * changes to it show through getQuizzes.
     */
    public static class CollapseQuiz extends BaseData {
        private String name;
        private List<Quiz> quizzes;

        public CollapseQuiz() {
        }

        public void setName(String str) {
            name = str;
        }

        public void setQuizzes(List<Quiz> list) {
            quizzes = list;
        }

        public String getName() {
            return name;
        }

        public List<Quiz> getQuizzes() {
            return quizzes;
        }
    }
}
