/*
 * Fetches a group's detail for the user through the unread-at-me URL with an empty form, and
 * decodes the body into an ImUserGroupDetail with the compact Gson instance from GsonProvider.
 */
package unnamed;

import com.vallenix.android.im.data.group.ImUserGroupDetail;
import com.vallenix.android.network.exception.DecodeResponseException;

public class UserGroupDetailRequest extends SimpleObjectApi<ImUserGroupDetail> {
    public UserGroupDetailRequest(String groupId) {
        // The group id travels as the group_id query value on the unread-at-me endpoint.
        super(ImUrls.unreadAtMeUrl(groupId), ParamForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    public ImUserGroupDetail decodeResponse(String content) throws DecodeResponseException {
        return parseUserGroupDetail(content);
    }

    public ImUserGroupDetail parseUserGroupDetail(String content) throws DecodeResponseException {
        return GsonProvider.getGsonCompact().fromJson(content, ImUserGroupDetail.class);
    }
}
