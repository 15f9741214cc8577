/*
 * Request for exercise PDF info of a course set, sending an empty form and decoding the JSON body
 * into ExerciseInfo with the compact Gson.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.uni.data.paper.ExerciseInfo;

public class ExerciseInfoRequest extends FormApi<ParamForm, ExerciseInfo> {

    public ExerciseInfoRequest(int prefixId) {
        super(CourseApiUrls.getPdfUrl(prefixId), ParamForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    public ExerciseInfo decodeResponse(String jsonString) throws DecodeResponseException {
        return parseExerciseInfo(jsonString);
    }

    /**
     * Subclasses can override this to change how the body is parsed.
     */
    protected ExerciseInfo parseExerciseInfo(String jsonString) throws DecodeResponseException {
        return GsonProvider.getGsonCompact().fromJson(jsonString, ExerciseInfo.class);
    }
}
