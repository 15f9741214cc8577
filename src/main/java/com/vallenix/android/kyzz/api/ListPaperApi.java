/*
 * Fetches one page of papers for a course, optionally narrowed to a label, and hands the decoded
 * list to the caller's ApiCallback through AbsPageApi. Each constructor builds a PageForm with the
 * requested page and a fixed second argument of 15, and stores courseId for getCourseId.
 * decodeJsonObj turns one JSON object into a Paper.
 */
package com.vallenix.android.kyzz.api;

import com.vallenix.android.common.api.ICourseApi;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.common.network.api.AbsPageApi;
import com.vallenix.android.common.network.api.callback.ApiCallback;
import com.vallenix.android.common.network.form.PageForm;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.constant.CourseUrl;
import com.vallenix.android.kyzz.data.Paper;

import java.util.List;

import org.json.JSONObject;

public class ListPaperApi extends AbsPageApi<ListPaperApi.ListPaperForm, Paper> implements
        ICourseApi {
    private final int courseId;

    public ListPaperApi(int courseId, int toPage, ApiCallback<List<Paper>> apiCallBack) {
        // Without a label id, the form carries only the page parameters that PageForm sets.
        super(CourseUrl.listPaperUrl(courseId), new ListPaperForm(toPage, 15), apiCallBack);
        this.courseId = courseId;
    }

    public ListPaperApi(int courseId, int labelId, int toPage, ApiCallback<List<Paper>> apiCallBack) {
        super(CourseUrl.listPaperUrl(courseId), new ListPaperForm(labelId, toPage, 15), apiCallBack);
        this.courseId = courseId;
    }

    @Override
    public int getCourseId() {
        return courseId;
    }

    protected static class ListPaperForm extends PageForm {
        private static final String PARAM_LABEL_ID = "labelId";

        public ListPaperForm(int toPage, int prePage) {
            super(toPage, prePage);
        }

        /**
         * The label id is added after super has set up the page parameters, so the request carries
         * both; e.g. labelId 4 with toPage 2 sends labelId=4 alongside the page values.
         */
        public ListPaperForm(int labelId, int toPage, int prePage) {
            super(toPage, prePage);
            addParam(PARAM_LABEL_ID, labelId);
        }
    }

    @Override
    protected String apiName() {
        return ListPaperApi.class.getSimpleName();
    }

    @Override
    protected Paper decodeJsonObj(JSONObject obj) throws DecodeResponseException {
        return JsonMapper.parseJsonObject(obj, Paper.class);
    }
}
