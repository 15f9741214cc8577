/*
 * Request body for a forward. The activity sets the comment flag and the content fragments, and
 * updateWithPost fills the post ids and community.
 */
package com.vallenix.android.moment.post.forward;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.moment.post.data.PostContentFrag;

import java.util.List;

public class ForwardPostRequest extends BaseData {
    /**
     * Starts at 1 and has no setter.
     */
    private int inputChannel = 1;

    private long originPostId;
    private long parentPostId;

    private List<PostContentFrag> content;

    private boolean addComment;
    private int communityId;

    ForwardPostRequest() {
    }


    public void setAddComment(boolean addComment) {
        this.addComment = addComment;
    }

    public void setContent(List<PostContentFrag> content) {
        this.content = content;
    }

    public void updateWithPost(Post post) {
        // Forwarding post 7, which itself forwards post 3, gives originPostId 3 and parentPostId
        // 7. A post without an origin uses its own id for both.
        this.originPostId = post.getOriginPost() != null ? post.getOriginPost().getId() : post.getId();
        this.parentPostId = post.getId();
        this.communityId = post.getCommunityId();
    }
}
