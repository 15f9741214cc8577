/*
 * Fetches user info for several ids, given either as an int array to be joined with commas or as
 * an already joined string, using an empty form. The body is decoded as a JSON object into a map
 * from Integer id to BaseUserInfo through GsonHelper.fromJsonMap.
 */
package unnamed;

import com.vallenix.android.module.pk.data.BaseUserInfo;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class UserInfosRequest extends SimpleApi<ParamForm.EmptyParamForm, Map<Integer, BaseUserInfo>> {

    public UserInfosRequest(String tipsKey, String ids) {
        super(
                PkUrls.buildUserInfosUrlByIds(tipsKey, ids),
                ParamForm.EMPTY_FORM_INSTANCE
        );
    }

    public UserInfosRequest(String tipsKey, int[] ids) {
        super(
                PkUrls.buildUserInfosUrl(tipsKey, ids),
                ParamForm.EMPTY_FORM_INSTANCE
        );
    }

    @Override
    public Map<Integer, BaseUserInfo> decodeResponse(String rsp) throws DecodeResponseException {
        return decodeUserInfos(rsp);
    }

    protected Map<Integer, BaseUserInfo> decodeUserInfos(String rsp) throws DecodeResponseException {
        // The anonymous TypeToken subclass carries the generic Map<Integer, BaseUserInfo> type to
        // Gson at runtime.
        return GsonHelper.fromJsonMap(
                rsp,
                new TypeToken<Map<Integer, BaseUserInfo>>() {
                }
        );
    }
}
