/*
 * Fetches the unhandled user feedback list for one group, and parses each list element from JSON
 * into a UserFeedback.
 */
package unnamed;

import com.vallenix.android.im.timchat.model.UserFeedback;

public class LeaveAdviceRequest extends ListApi2<UserFeedback> {
    public LeaveAdviceRequest(String groupId) {
        super(ImUrls.leaveAdviceUrl(groupId), ParamForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    public UserFeedback parseListElement(String content) {
        return parseUserFeedback(content);
    }

    public UserFeedback parseUserFeedback(String content) {
        return JsonUtils.getGson().fromJson(content, UserFeedback.class);
    }
}
