/*
 * Requests one page of unread members for a session and target user, sending an empty form, and
 * parses each list element's JSON into an ImUserBrief with the compact Gson instance.
 */
package unnamed;

import com.vallenix.android.im.data.group.ImUserBrief;

public class UserBriefRequest extends ListApi<ParamsProvider, ImUserBrief> {
    public UserBriefRequest(String sessionId,
                              long targetUserId,
                              int offset,
                              int limit) {
        // Paging lives entirely in the URL: offset and limit go into the address, and the body
        // stays empty.
        super(ImUrls.unreadMembersPageUrl(sessionId, targetUserId,
                offset, limit), ParamForm.EMPTY_FORM_INSTANCE);
    }
    public ImUserBrief parseUserBrief(String json) {
        return GsonProvider.getGsonCompact().fromJson(json, ImUserBrief.class);
    }

    @Override
    public ImUserBrief parseListElement(String json) {
        return parseUserBrief(json);
    }
}
