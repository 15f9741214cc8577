/*
 * Posts the notice JSON from writeJson to the single-notice URL for the given notice id.
 */
package unnamed;

import com.vallenix.android.im.timchat.model.NoticePost;

public class UpdateNoticeRequest extends PostBodyApi<Void> {
    public UpdateNoticeRequest(long noticeId, NoticePost noticePost) {
        super(ImUrls.noticeUrl(noticeId), noticePost.writeJson());
    }
}
