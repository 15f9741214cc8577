/*
 * Request that fetches the user's quiz range for the current course set, with an empty form, and
 * maps the JSON object to QuizRange.
 */
package unnamed;

import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.uni.data.profile.QuizRange;

import org.json.JSONObject;

public class QuizRangeRequest extends JsonObjectApi<QuizRange> {

    public QuizRangeRequest() {
        // The URL is fixed when the request is built, so a later course set change doesn't affect
        // it.
        super(QuizRangeUrls.getQuizRangeUrl(), ParamForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected QuizRange decodeObject(JSONObject jsonObj) throws DecodeResponseException {
        return parseQuizRange(jsonObj);
    }

    /**
     * Subclasses can override this to change how the object is mapped.
     */
    protected QuizRange parseQuizRange(JSONObject jsonObj) throws DecodeResponseException {
        return JsonMapper.fromJsonObject(jsonObj, QuizRange.class);
    }

    @Override
    public String getTag() {
        return QuizRangeRequest.class.getSimpleName();
    }
}
