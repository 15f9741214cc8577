/*
 * Loads the current course set's quizzes in named groups, with a GET that sends no parameters. The
 * base array API decodes the reply array. decodeJson handles one element at a time and maps it
 * with JsonMapper into a CollapseQuiz. A CollapseQuiz pairs a group name with its list of Quiz
 * items. The class is final and overrides only the URL, the per-element decoder and the API name.
 */
package com.vallenix.android.uni.api.profile;

import com.vallenix.android.common.constant.FbEmptyConst;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.common.network.api.AbsGetJsonArrayApi;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.kyzz.constant.EmptyConst;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.business.common.model.Quiz;

import java.util.List;

import org.json.JSONObject;


/**
 * GETs the course set's quizzes/group with an empty form; each object of the reply's array is one
 * CollapseQuiz.
 */
public final class ListCollapseQuizApi extends AbsGetJsonArrayApi<FbEmptyConst.EMPTY_FORM, ListCollapseQuizApi.CollapseQuiz> {

    public ListCollapseQuizApi() {
        // The URL is the course set's quiz list URL with "/group" appended. The shared empty form
        // instance means the query string carries no form fields.
        super(CourseSetUrl.listQuizUrl() + "/group", EmptyConst.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected final CollapseQuiz decodeJson(JSONObject json) throws DecodeResponseException {
        // Called for one object of the array at a time. A parse failure surfaces as
        // DecodeResponseException, as the signature declares.
        return JsonMapper.parseJsonObject(json, CollapseQuiz.class);
    }

    @Override
    protected String apiName() {
        return ListCollapseQuizApi.class.getSimpleName();
    }

    /**
     * One group: a name plus its quizzes. The no-arg constructor leaves both fields null until a
     * setter or the mapper fills them.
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
