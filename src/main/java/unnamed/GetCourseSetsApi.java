package unnamed;

import com.google.gson.reflect.TypeToken;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.uni.data.course.CourseSetWrapper;

import java.util.List;

/**
 * The course sets the user may pick, each with its live lectures' settings: a GET answered with
 * a JSON array of {@code {"courseSet":..., "liveConfigItem":...}}.
 */
public class GetCourseSetsApi extends BaseGetApi<ParamForm, List<CourseSetWrapper>> {

    public GetCourseSetsApi() {
        super(ApiHosts.getHost() + "/android/coursesets", ParamForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected List<CourseSetWrapper> decodeResponse(String response) throws DecodeResponseException {
        try {
            return JsonMapper.readValue(response, new TypeToken<List<CourseSetWrapper>>() {}.getType());
        } catch (RuntimeException e) {
            throw new DecodeResponseException(e);
        }
    }
}
