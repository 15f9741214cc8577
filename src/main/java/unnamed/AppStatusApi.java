/*
 * Fetches the server's status JSON from CourseSetUrl.appStatusUrl() with an empty form and decodes
 * it with Gson into an AppStatus. On success it stores the result in the AppStatusLogic it was
 * given, which otherwise keeps its previous value.
 */
package unnamed;

import com.vallenix.android.common.constant.FbEmptyConst;
import com.vallenix.android.common.network.api.AbsGetJsonApi;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.network.exception.DecodeResponseException;

import org.json.JSONObject;

/**
 * Loads the older home's switches into the {@link AppStatusLogic} it is given.
 */
public class AppStatusApi extends AbsGetJsonApi<FbEmptyConst.EMPTY_FORM, AppStatusLogic.AppStatus> {
    private final AppStatusLogic logic;

    public AppStatusApi(AppStatusLogic logic) {
        super(CourseSetUrl.appStatusUrl(), FbEmptyConst.EMPTY_FORM_INSTANCE);
        this.logic = logic;
    }

    @Override
    protected AppStatusLogic.AppStatus decodeJson(JSONObject json) throws DecodeResponseException {
        // Gson fills AppStatus's private fields by name, and fields missing from the JSON keep
        // their defaults.
        return GsonProvider.getGson().fromJson(json.toString(), AppStatusLogic.AppStatus.class);
    }

    @Override
    protected void onSuccess(AppStatusLogic.AppStatus status) {
        super.onSuccess(status);
        logic.appStatus = status;
    }

    @Override
    protected String apiName() {
        return AppStatusApi.class.getSimpleName();
    }
}
