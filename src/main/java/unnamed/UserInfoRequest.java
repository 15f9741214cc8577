package unnamed;

import com.vallenix.android.business.common.model.User;
import com.vallenix.android.network.exception.DecodeResponseException;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * Fetches a user from the current course prefix's base URL and stores it in `UserSession`.
 */
public class UserInfoRequest extends JsonObjectApi<User> {
    public UserInfoRequest(int userId) {
        super(UserUrlBuilder.buildUserUrl(CourseSetManager.getInstance().getCurrentPrefix(), userId), ParamForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected User decodeObject(JSONObject jsonObject) throws DecodeResponseException {
        return JsonUtils.fromJsonObject(jsonObject, User.class);
    }

    @Override
    public User parseResponse(Response rsp) throws IOException {
        // The superclass handles the response first. A null user leaves the session unchanged.
        User user = super.parseResponse(rsp);
        if (user == null) {
            return null;
        }
        UserSession.getInstance().setUser(user);
        return user;
    }

    @Override
    public String getTag() {
        // Every instance shares this tag.
        return UserInfoRequest.class.getSimpleName();
    }
}
