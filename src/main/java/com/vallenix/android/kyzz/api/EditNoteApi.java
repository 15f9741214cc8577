/*
 * Updates a note by sending a Note as JSON in an HTTP PUT to the URL for the given course and
 * note. It parses the JSON reply back into a Note and keeps courseId for getCourseId.
 */
package com.vallenix.android.kyzz.api;

import com.vallenix.android.common.api.ICourseApi;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.common.network.api.AbsPutJsonGetJsonApi;
import com.vallenix.android.common.network.api.callback.ApiCallback;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.constant.CourseUrl;
import com.vallenix.android.kyzz.data.Note;

import org.json.JSONObject;

public class EditNoteApi extends AbsPutJsonGetJsonApi<Note, Note> implements ICourseApi {

    private final int courseId;

    public EditNoteApi(int courseId, int noteId, Note note) {
        // Delegates with a null callback.
        this(courseId, noteId, note, null);
    }

    public EditNoteApi(int courseId, int noteId, Note note, ApiCallback<Note> cb) {
        // The Note is the request body; noteId and courseId go only into the URL.
        super(CourseUrl.editNoteUrl(courseId, noteId), note, cb);
        this.courseId = courseId;
    }

    @Override
    public int getCourseId() {
        return courseId;
    }

    @Override
    protected Note decodeJson(JSONObject obj) throws DecodeResponseException {
        // The returned Note comes from the server's reply, not from the object that was sent.
        return JsonMapper.parseJsonObject(obj, Note.class);
    }

    @Override
    protected String apiName() {
        return EditNoteApi.class.getSimpleName();
    }
}
