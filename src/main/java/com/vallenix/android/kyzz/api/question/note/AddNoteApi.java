/*
 * Posts a note's JSON to a course's note URL and parses the JSON reply back into a Note. The
 * callback is supplied at construction, and the course id is kept for getCourseId.
 */
package com.vallenix.android.kyzz.api.question.note;

import com.vallenix.android.common.api.ICourseApi;
import com.vallenix.android.common.network.api.AbsPostJsonApi;
import com.vallenix.android.common.network.api.callback.ApiCallback;
import com.vallenix.android.common.util.HttpUtils;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.constant.CourseUrl;
import com.vallenix.android.kyzz.data.Note;
import com.vallenix.android.network.exception.DecodeResponseException;

import org.apache.http.HttpResponse;

/** Adds a note to a question; the response is the note as stored. 409: the question has one. */
public class AddNoteApi extends AbsPostJsonApi<Note> implements ICourseApi {

    private final int courseId;

    public AddNoteApi(int courseId, Note note, ApiCallback<Note> callback) {
        // The body comes from note.writeJson(), which is called once, here in the constructor.
        super(CourseUrl.listNoteUrl(courseId), note.writeJson(), callback);
        this.courseId = courseId;
    }

    @Override
    public int getCourseId() {
        return courseId;
    }

    @Override
    protected Note decodeResponse(HttpResponse response) throws DecodeResponseException {
        // Reads the whole body into a string and maps it with JsonMapper into Note. No field is
        // checked here.
        return JsonMapper.parseJsonObject(HttpUtils.responseToString(response), Note.class);
    }

    @Override
    protected String apiName() {
        return AddNoteApi.class.getSimpleName();
    }
}
