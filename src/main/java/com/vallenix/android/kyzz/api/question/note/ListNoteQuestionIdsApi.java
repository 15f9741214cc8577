/*
 * Fetches the user's notes for a set of questions in one course. The constructor builds that
 * course's note-list url and joins the question ids into a single "ids" form parameter, and
 * decodeJson maps each JSON object of the response onto a Note.
 */
package com.vallenix.android.kyzz.api.question.note;

import com.vallenix.android.common.api.ICourseApi;
import com.vallenix.android.common.network.api.AbsGetJsonArrayApi;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.constant.CourseUrl;
import com.vallenix.android.kyzz.data.Note;
import com.vallenix.android.network.exception.DecodeResponseException;

import org.json.JSONObject;

import unnamed.IdListUtils;
import unnamed.ParamForm;

/** The user's notes of the given questions. */
public class ListNoteQuestionIdsApi extends AbsGetJsonArrayApi<ParamForm, Note> implements ICourseApi {

    /**
     * Kept only so getCourseId can report, through ICourseApi, which course this request belongs
     * to.
     */
    private final int courseId;

    public ListNoteQuestionIdsApi(int courseId, int[] questionIds) {
        super(CourseUrl.listNoteUrl(courseId), new ParamForm());
        this.courseId = courseId;
        form.addParam("ids", IdListUtils.joinIds(questionIds));
    }

    @Override
    public int getCourseId() {
        return courseId;
    }

    @Override
    protected Note decodeJson(JSONObject jsonObj) throws DecodeResponseException {
        return JsonMapper.parseJsonObject(jsonObj, Note.class);
    }

    @Override
    protected String apiName() {
        return ListNoteQuestionIdsApi.class.getSimpleName();
    }
}
