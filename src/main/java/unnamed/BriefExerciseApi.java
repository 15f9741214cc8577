/*
 * The URL is fixed at construction from the course that CourseManager reports as current, and the
 * request sends an empty form. The JSON body is mapped onto BriefExerciseInfo by the shared Gson.
 */
package unnamed;

import com.vallenix.android.common.constant.FbEmptyConst;
import com.vallenix.android.common.network.api.AbsGetJsonApi;
import com.vallenix.android.kyzz.constant.CourseUrl;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.uni.feature.exercise.latest.data.BriefExerciseInfo;
import com.vallenix.android.uni.logic.CourseManager;

import org.json.JSONObject;

/**
 * The user's latest unfinished exercise of the current course: its id and keypoints.
 */
public class BriefExerciseApi extends AbsGetJsonApi<FbEmptyConst.EMPTY_FORM, BriefExerciseInfo> {

    public BriefExerciseApi() {
        // A later course switch leaves an existing instance's URL unchanged, so asking for another
        // course needs a new instance.
        super(CourseUrl.briefExerciseUrl(CourseManager.getInstance().getCurrentCourseId()), FbEmptyConst.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected BriefExerciseInfo decodeJson(JSONObject json) throws DecodeResponseException {
        return GsonProvider.getGson().fromJson(json.toString(), BriefExerciseInfo.class);
    }

    @Override
    protected String apiName() {
        // Named after this class rather than getClass(), so subclasses keep the same API name.
        return BriefExerciseApi.class.getSimpleName();
    }
}
