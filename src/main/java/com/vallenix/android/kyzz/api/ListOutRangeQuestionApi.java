/*
 * Sends a comma-joined list of question ids to a course-specific URL and gets back an int array
 * through AbsGetIntArrayApi, so no decode method is needed here.
 */
package com.vallenix.android.kyzz.api;

import com.vallenix.android.common.network.api.AbsGetIntArrayApi;
import unnamed.ParamForm;
import com.vallenix.android.common.util.CollectionUtils;
import com.vallenix.android.kyzz.constant.CourseUrl;

public class ListOutRangeQuestionApi extends AbsGetIntArrayApi<ListOutRangeQuestionApi.ListOutRangeQuestionForm>
{

    /**
     * courseId only chooses the URL; unlike the course APIs, this class does not store it.
     */
    public ListOutRangeQuestionApi(int courseId, int[] ids)
    {
        super(CourseUrl.listOutRangeQuestionUrl(courseId), new ListOutRangeQuestionForm(ids));
    }

    @Override
    protected String apiName()
    {
        return ListOutRangeQuestionApi.class.getSimpleName();
    }

    protected static class ListOutRangeQuestionForm extends ParamForm
    {
        private static final String PARAM_IDS = "ids";
        public ListOutRangeQuestionForm(int[] ids)
        {
            addParam(PARAM_IDS, CollectionUtils.join(ids, ","));
        }
    }
}
