/*
 * Sends the unread-member SMS notify call for one notice in one group with an empty form, and
 * reads the plain-text reply as a Boolean through Boolean.valueOf.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;

public class UnreadMembersRequest extends RawRequest{
    public UnreadMembersRequest(String groupId, long noticeId) {
        // The URL comes from unreadSmsNotifyUrl, so this request hits the notify endpoint rather
        // than the unread member list endpoint.
        super(ImUrls.unreadSmsNotifyUrl(groupId, noticeId), ParamForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Object decode(String content) throws DecodeResponseException {
        return parseBoolean(content);
    }

    public Boolean parseBoolean(String content) throws DecodeResponseException {
        return Boolean.valueOf(content);
    }
}
