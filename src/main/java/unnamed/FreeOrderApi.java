package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;

/**
 * Takes a free lecture for the user (the older checkout's order of a lecture priced 0): a POST of
 * the lecture id; a status outside 2xx fails the call.
 */
public class FreeOrderApi extends BasePostApi<ParamForm, Void> {

    public FreeOrderApi(int lectureId) {
        super(ApiUrls.getFreeOrderUrl(), form(lectureId));
    }

    private static ParamForm form(int lectureId) {
        ParamForm form = new ParamForm();
        form.addParam("lecture_id", lectureId);
        return form;
    }

    @Override
    protected Void decodeResponse(String response) throws DecodeResponseException {
        return null;
    }
}
