/*
 * Fetches a single notice by id with an empty form, and decodes the body into a Notice with the
 * compact Gson instance from GsonProvider. The same notice URL is the one UpdateNoticeRequest
 * posts to.
 */
package unnamed;

import com.vallenix.android.im.timchat.model.Notice;
import com.vallenix.android.network.exception.DecodeResponseException;

public class NoticeRequest extends SimpleObjectApi<Notice> {
    public NoticeRequest(long id) {
        super(ImUrls.noticeUrl(id), ParamForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Notice decodeResponse(String content) throws DecodeResponseException {
        return parseNotice(content);
    }

    public Notice parseNotice(String content) throws DecodeResponseException {
        return GsonProvider.getGsonCompact().fromJson(content, Notice.class);
    }
}
