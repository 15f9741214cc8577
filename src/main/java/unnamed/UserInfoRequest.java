package unnamed;

import com.vallenix.android.business.common.model.User;
import com.vallenix.android.network.exception.DecodeResponseException;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * Fetches a user from the current course prefix's base URL and stores it in `UserSession`.
 */
public class UserInfoRequest extends JsonObjectApi<User> {
    public UserInfoRequest(int userId) {
        super(UserUrlBuilder.buildUserUrl(CourseSetManager.getInstance().getCurrentPrefix(), userId), EmptyForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected User parseUser(JSONObject jsonObject) throws DecodeResponseException {
        return JsonUtils.fromJsonObject(jsonObject, User.class);
    }

    @Override
    protected void handleUser(Response rsp, User user) {
        // The superclass handles the response first. A null user leaves the session unchanged.
        super.handleUser(rsp, user);
        if (user == null) {
            return;
        }
        UserSession.getInstance().setUser(user);
    }

    @Override
    public String getTag() {
        // Every instance shares this tag.
        return UserInfoRequest.class.getSimpleName();
    }
}
