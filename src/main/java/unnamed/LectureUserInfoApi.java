package unnamed;

import com.vallenix.android.module.pay.data.LectureUserInfo;
import com.vallenix.android.network.exception.DecodeResponseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves the buyer's details for a lecture before it is ordered (the fields the current form
 * saves, {@link SaveUserInfoRequest.UserInfoParams}); the answer's data is the id the order
 * refers to them by.
 */
public class LectureUserInfoApi extends BasePostApi<ParamForm, Integer> {

    public LectureUserInfoApi(int lectureId, LectureUserInfo userInfo) {
        super(ApiUrls.getLectureUserInfoUrl(lectureId), new SaveUserInfoRequest.UserInfoParams(lectureId, userInfo));
    }

    @Override
    protected Integer decodeResponse(String response) throws DecodeResponseException {
        try {
            return new JSONObject(response).getInt("data");
        } catch (JSONException e) {
            throw new DecodeResponseException(e);
        }
    }
}
