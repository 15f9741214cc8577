/*
 * Requests the note question ids with answers for one course, filtered either by a category or by
 * an explicit list of question ids. Each constructor builds the URL from the course id, creates
 * the matching form and stores the course id so getCourseId can report it through ICourseApi.
 * decodeJson maps one JSON object to one QuestionIdWithAnswer, the element type the array
 * superclass is declared with.
 */
package com.vallenix.android.kyzz.api;

import com.vallenix.android.common.api.ICourseApi;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.common.network.api.AbsGetJsonArrayApi;
import unnamed.ParamForm;
import com.vallenix.android.common.util.CollectionUtils;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.constant.CourseUrl;
import com.vallenix.android.kyzz.data.QuestionIdWithAnswer;

import org.json.JSONObject;

public class ListNoteQuestionIdWithAnswerApi extends
        AbsGetJsonArrayApi<ListNoteQuestionIdWithAnswerApi.ListNoteQuestionIdsForm, QuestionIdWithAnswer>
        implements ICourseApi
{
    private final int courseId;

    /**
     * Category mode: the URL depends only on courseId, and categoryId travels as a request
     * parameter.
     */
    public ListNoteQuestionIdWithAnswerApi(int courseId, int categoryId)
    {
        super(CourseUrl.listNoteQuestionIdWithAnswerUrl(courseId), new ListNoteQuestionIdsForm(categoryId));
        this.courseId = courseId;
    }

    /**
     * Protected, so only subclasses and classes in this package can request by explicit question
     * ids; the URL is the same as in category mode.
     */
    protected ListNoteQuestionIdWithAnswerApi(int courseId, int[] questionIds)
    {
        super(CourseUrl.listNoteQuestionIdWithAnswerUrl(courseId), new ListNoteQuestionIdsForm(questionIds));
        this.courseId = courseId;
    }

    @Override
    public int getCourseId()
    {
        return courseId;
    }

    /**
     * Each instance carries exactly one filter, categoryId or ids, never both, because each
     * constructor adds only its own key.
     */
    static public class ListNoteQuestionIdsForm extends ParamForm
    {
        private static final String PARAM_CATEGORY_ID = "categoryId";
        private static final String PARAM_IDS = "ids";
        private static final String PARAM_LIMIT = "limit";
        private static final String PARAM_ORDER = "order";
        private static final String VALUE_ORDER_DESC = "desc";
        private static final String VALUE_ORDER_ASC = "asc";

        public ListNoteQuestionIdsForm(int categoryId)
        {
            addParam(PARAM_CATEGORY_ID, categoryId);
            // Both constructors add the same limit of -1 and descending order, so a change to
            // either default has to be made in both places.
            addParam(PARAM_LIMIT, -1);
            addParam(PARAM_ORDER, VALUE_ORDER_DESC);
        }

        public ListNoteQuestionIdsForm(int[] questionIds)
        {
            // The ids are sent as one comma-joined string, e.g. {3, 8, 21} becomes 3,8,21.
            addParam(PARAM_IDS, CollectionUtils.join(questionIds, ","));
            addParam(PARAM_LIMIT, -1);
            addParam(PARAM_ORDER, VALUE_ORDER_DESC);
        }
    }

    @Override
    protected QuestionIdWithAnswer decodeJson(JSONObject jsonObj) throws DecodeResponseException
    {
        return JsonMapper.parseJsonObject(jsonObj, QuestionIdWithAnswer.class);
    }

    @Override
    protected String apiName()
    {
        return ListNoteQuestionIdWithAnswerApi.class.getSimpleName();
    }
}
