/*
 * Sends the delete call for one notice by id with an empty form, and reads the plain-text reply as
 * a Boolean flag.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;

public class DeleteNoticeRequest extends RawRequest{
    public DeleteNoticeRequest(long noticeId) {
        super(ImUrls.deleteNoticeUrl(noticeId), ParamForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Object decode(String content) throws DecodeResponseException {
        return parseBoolean(content);
    }

    public Boolean parseBoolean(String content) {
        // Boolean.valueOf gives true only for the text true in any letter case; any other body,
        // null included, decodes as false.
        return Boolean.valueOf(content);
    }
}
