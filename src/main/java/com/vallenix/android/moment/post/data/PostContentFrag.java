/*
 * One fragment of post content: its type, its display text and the ids and url the fragment
 * carries. It has getters and setters, and copy returns a separate fragment.
 */
package com.vallenix.android.moment.post.data;

import com.vallenix.android.common.data.BaseData;

/**
 * One piece of a post's content. Types: 1 text, 2 forward mention (@author of the forwarded post),
 * 3 topic, 4 user mention, 5 link.
 */
public class PostContentFrag extends BaseData {
    private int type;
    private String display;
    private long userId;
    private long postId;
    private int topicId;
    private String url;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getPostId() {
        return postId;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Assigns every field to a new fragment. Strings are shared but immutable, so changing the
     * copy through its setters never changes the original.
     */
    public PostContentFrag copy() {
        PostContentFrag copy = new PostContentFrag();
        copy.type = type;
        copy.display = display;
        copy.userId = userId;
        copy.postId = postId;
        copy.topicId = topicId;
        copy.url = url;
        return copy;
    }
}
