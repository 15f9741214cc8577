/*
 * Fetches questions together with their solutions in one course, selected either by an exercise id
 * plus a list of question ids or by a material id alone. Both constructors use the same course URL
 * and differ only in the form. Each JSON object of the reply is decoded into a
 * QuestionWithSolution, and courseId is kept for getCourseId.
 */
package com.vallenix.android.kyzz.api;

import com.vallenix.android.common.api.ICourseApi;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.common.network.api.AbsGetJsonArrayApi;
import unnamed.ParamForm;
import com.vallenix.android.common.util.CollectionUtils;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.constant.CourseUrl;
import com.vallenix.android.kyzz.data.QuestionWithSolution;

import org.json.JSONObject;

public class ListSolutionApi extends AbsGetJsonArrayApi<ListSolutionApi.ListSolutionForm, QuestionWithSolution>
        implements ICourseApi
{
    private final int courseId;

    /**
     * Exercise mode sends exerciseId and the joined ids together; e.g. exercise 7 with {1, 2}
     * gives exerciseId=7 and ids=1,2.
     */
    public ListSolutionApi(int courseId, int exerciseId, int[] ids)
    {
        super(CourseUrl.listSolutionUrl(courseId), new ListSolutionForm(exerciseId, ids));
        this.courseId = courseId;
    }

    /**
     * Material mode sends only materialId, with no exercise id and no ids.
     */
    public ListSolutionApi(int courseId, int materialId)
    {
        super(CourseUrl.listSolutionUrl(courseId), new ListSolutionForm(materialId));
        this.courseId = courseId;
    }

    @Override
    public int getCourseId()
    {
        return courseId;
    }

    /**
     * Neither constructor sends a mode flag; the mode is implied only by which parameters are
     * present.
     */
    public static class ListSolutionForm extends ParamForm
    {
        private static final String PARAM_EXERCISE_ID = "exerciseId";
        private static final String PARAM_IDS = "ids";
        private static final String PARAM_MATERIAL_ID = "materialId";

        public ListSolutionForm(int exerciseId, int[] ids)
        {
            addParam(PARAM_EXERCISE_ID, exerciseId);
            addParam(PARAM_IDS, CollectionUtils.join(ids, ","));
        }

        public ListSolutionForm(int materialId)
        {
            addParam(PARAM_MATERIAL_ID, materialId);
        }
    }

    @Override
    protected QuestionWithSolution decodeJson(JSONObject jsonObj) throws DecodeResponseException
    {
        return JsonMapper.parseJsonObject(jsonObj, QuestionWithSolution.class);
    }

    @Override
    protected String apiName()
    {
        return ListSolutionApi.class.getSimpleName();
    }
}
