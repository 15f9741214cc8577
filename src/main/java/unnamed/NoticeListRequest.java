/*
 * Fetches one page of a group's notices, using the start offset and length in the URL, and parses
 * each list element from JSON into a Notice.
 */
package unnamed;

import com.vallenix.android.im.timchat.model.Notice;

public class NoticeListRequest extends ListApi2<Notice> {
    public NoticeListRequest(String groupId, int start, int len) {
        super(ImUrls.noticesUrl(groupId, start, len), ParamForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Notice parseListElement(String content) {
        return parseNotice(content);
    }

    public Notice parseNotice(String content) {
        return JsonUtils.getGson().fromJson(content, Notice.class);
    }
}
