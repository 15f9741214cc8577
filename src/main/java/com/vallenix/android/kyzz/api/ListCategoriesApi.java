package com.vallenix.android.kyzz.api;

import com.vallenix.android.common.api.ICourseApi;
import com.vallenix.android.common.network.api.AbsGetJsonArrayApi;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.constant.CourseUrl;
import com.vallenix.android.kyzz.data.Keypoint;
import com.vallenix.android.network.exception.DecodeResponseException;

import org.json.JSONObject;

import unnamed.ParamForm;

/**
 * The keypoint tree of a course: whole, or one category's, and filtered to the user's wrong,
 * collected, noted, giant or smart-practice questions.
 */
public class ListCategoriesApi extends AbsGetJsonArrayApi<ListCategoriesApi.ListCategoriesForm, Keypoint>
        implements ICourseApi {

    /** A filter's name is what the request sends, as in the newer app's ListCategoriesApi. */
    public enum Filter {
        ERROR("error"),
        COLLECT("collect"),
        NOTES("note"),
        GIANT("giant"),
        SMART("smart");

        private final String value;

        Filter(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private final int courseId;

    public ListCategoriesApi(int courseId) {
        this(courseId, 0, null);
    }

    public ListCategoriesApi(int courseId, Filter filter) {
        this(courseId, 0, filter);
    }

    /** categoryId 0 asks for the whole tree; a null filter for every keypoint. */
    public ListCategoriesApi(int courseId, int categoryId, Filter filter) {
        super(CourseUrl.listCategoriesUrl(courseId), new ListCategoriesForm(categoryId, filter));
        this.courseId = courseId;
    }

    @Override
    public int getCourseId() {
        return courseId;
    }

    @Override
    protected Keypoint decodeJson(JSONObject jsonObj) throws DecodeResponseException {
        return JsonMapper.parseJsonObject(jsonObj, Keypoint.class);
    }

    @Override
    protected String apiName() {
        return ListCategoriesApi.class.getSimpleName();
    }

    public static class ListCategoriesForm extends ParamForm {
        private static final String PARAM_CATEGORY_ID = "categoryId";
        private static final String PARAM_FILTER = "filter";

        public ListCategoriesForm(int categoryId, Filter filter) {
            if (categoryId != 0) {
                addParam(PARAM_CATEGORY_ID, categoryId);
            }
            if (filter != null) {
                addParam(PARAM_FILTER, filter.getValue());
            }
        }
    }
}
