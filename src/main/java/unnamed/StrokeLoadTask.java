package unnamed;

import com.google.gson.reflect.TypeToken;
import com.vallenix.android.module.video.data.Stroke;
import com.vallenix.android.network.exception.ApiException;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the strokes already drawn on one page of the older live room's keynote (those after
 * startId) and hands the list to onLoaded.
 */
public class StrokeLoadTask extends BaseStringApi<ParamForm.EmptyParamForm, List<Stroke>> {

    private static class Result {
        List<Stroke> datas;
    }

    public StrokeLoadTask(int roomId, int keynoteId, int startPage, long startId) {
        super(ApiUrls.getStrokesUrl(roomId, keynoteId, startPage, startId), ApiForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected List<Stroke> parseResponse(String response) throws ApiException {
        Result result = JsonUtils.getGson().fromJson(response, new TypeToken<Result>() { }.getType());
        return result == null || result.datas == null ? new ArrayList<Stroke>() : result.datas;
    }

    @Override
    protected void onSuccess(List<Stroke> data) {
        super.onSuccess(data);
        onLoaded(data);
    }

    /** The loaded strokes; does nothing here. */
    protected void onLoaded(Object data) {
    }
}
