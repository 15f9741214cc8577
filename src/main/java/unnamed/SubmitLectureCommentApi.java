package unnamed;

import com.vallenix.android.common.network.api.AbsPostApi;

import org.apache.http.HttpResponse;

/**
 * Sends the user's comment and score on an offline lecture: POST to the lecture's comments (the
 * address the comment list reads; no file names the submit's own), its body the comment and the
 * score. The reply carries nothing the caller reads.
 */
public class SubmitLectureCommentApi extends AbsPostApi<ParamForm, Object> {

    public SubmitLectureCommentApi(int lectureId, String comment, float score) {
        super(ApiUrls.lectureCommentListUrl(lectureId), form(comment, score));
    }

    private static ParamForm form(String comment, float score) {
        ParamForm form = new ParamForm();
        form.addParam("comment", comment);
        form.addParam("score", score);
        return form;
    }

    @Override
    protected Object decodeResponse(HttpResponse response) {
        return null;
    }

    @Override
    protected String apiName() {
        return SubmitLectureCommentApi.class.getSimpleName();
    }
}
