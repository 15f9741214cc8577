/*
 * Requests one user's record from a URL built from the current course-set prefix and the user id.
 * The JSON body is mapped to a User. After the base response handling, a non-null user replaces
 * the one in UserSession.
 */
package unnamed;

import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.business.common.model.User;
import com.vallenix.android.network.exception.DecodeResponseException;

import okhttp3.Response;

import org.json.JSONObject;

public class UserInfoRequest extends JsonObjectApi<User> {
    public UserInfoRequest(int userId) {
        super(UserUrlBuilder.buildUserUrl(CourseSetManager.getInstance().getCurrentPrefix(), userId), ParamForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected User decodeObject(JSONObject jsonObject) throws DecodeResponseException {
        return JsonMapper.fromJsonObject(jsonObject, User.class);
    }

    @Override
    protected void onResponse(Response rsp, User user) {
        super.onResponse(rsp, user);
        if (user == null) {
            return;
        }
        UserSession.getInstance().setUser(user);
    }

    @Override
    public String getTag() {
        // Every instance shares this tag, the class's simple name.
        return UserInfoRequest.class.getSimpleName();
    }
}
