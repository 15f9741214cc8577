/*
 * Posts a new notice for one group, using the notice's JSON from writeJson as the body.
 */
package unnamed;

import com.vallenix.android.im.timchat.model.NoticePost;

public class GroupNoticeCreateRequest extends PostBodyApi<Void> {
    public GroupNoticeCreateRequest(String groupId, NoticePost noticePost) {
        super(ImUrls.createNoticeUrl(groupId), noticePost.writeJson());
    }
}
