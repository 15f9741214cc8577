/*
 * Builds the search request and decodes its reply through AbsGetJsonArrayApi, turning each JSON
 * object of the returned array into a SearchResult with JsonMapper. SearchCourseApi is the public
 * constructor path. It fixes the page length at 15, wraps the arguments in a SearchForm, and hands
 * the form and the callback to the protected SearchApi constructor, which adds the URL from
 * ApeUrl.searchUrl().
 */
package com.vallenix.android.kyzz.api;

import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.common.network.api.AbsGetJsonArrayApi;
import com.vallenix.android.common.network.api.callback.ApiCallback;
import unnamed.ParamForm;
import com.vallenix.android.common.util.CollectionUtils;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.constant.ApeUrl;
import com.vallenix.android.kyzz.data.SearchResult;

import java.util.List;

import org.json.JSONObject;

public class SearchApi extends AbsGetJsonArrayApi<SearchApi.SearchForm, SearchResult> {

    /**
     * Protected, so requests are created through a subclass such as SearchCourseApi, which
     * supplies a ready SearchForm.
     */
    protected SearchApi(SearchForm form, ApiCallback<List<SearchResult>> callback) {
        super(ApeUrl.searchUrl(), form, callback);
    }

    @Override
    protected SearchResult decodeJson(JSONObject json) throws DecodeResponseException {
        return JsonMapper.parseJsonObject(json, SearchResult.class);
    }

    @Override
    protected String apiName() {
        return SearchApi.class.getSimpleName();
    }

    public static class SearchCourseApi extends SearchApi {

        public SearchCourseApi(int[] courseIds, String query, String refererQuery,
                               int start, ApiCallback<List<SearchResult>> callback) {
            // The page length is fixed at 15 here. Start and both query strings are passed through
            // unchanged.
            super(
                    new SearchForm(query, refererQuery, start, 15, courseIds),
                    callback);
        }
    }

    protected static class SearchForm extends ParamForm {

        private static final String PARAM_QUERY = "q";
        private static final String PARAM_REFERER_QUERY = "refererQuery";
        private static final String PARAM_START = "start";
        private static final String PARAM_LEN = "len";
        private static final String PARAM_FORMAT = "format";
        private static final String PARAM_COURSE_ID = "courseId";

        private static final String VALUE_FORMAT = "ubb";

        /**
         * Each value becomes one request parameter under its PARAM_ key, and format is always the
         * constant VALUE_FORMAT.
         */
        public SearchForm(String query, String refererQuery, int start, int pageSize, int[] courseIds) {
            addParam(PARAM_QUERY, query);
            addParam(PARAM_REFERER_QUERY, refererQuery);
            addParam(PARAM_START, start);
            addParam(PARAM_LEN, pageSize);
            addParam(PARAM_FORMAT, VALUE_FORMAT);
            // The course id array is passed to CollectionUtils.join with a comma separator, so
            // every id travels in the single courseId parameter.
            addParam(PARAM_COURSE_ID, CollectionUtils.join(courseIds, ","));
        }
    }

}
