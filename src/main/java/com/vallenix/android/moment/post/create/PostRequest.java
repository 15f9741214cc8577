/*
 * Collects the fields of a post being created into one BaseData object that callers fill through
 * setters. When serialized by Gson, campCommunityId is written as subCommunityId, and every other
 * field keeps its own name. setContent also builds a one-element fragment list from the same text.
 * Calling setContentFrags afterwards replaces that list, and calling setContent after
 * setContentFrags overwrites the custom fragments. Only articleId and lectureId can be read back.
 */
package com.vallenix.android.moment.post.create;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.post.data.PostContentFrag;
import com.vallenix.android.moment.post.data.PostTailInfo;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class PostRequest extends BaseData {

    /**
     * Values meant for setContentType; contentType stays 0 until it is set.
     */
    public static final int CONTENT_TYPE_TEXT = 1;
    public static final int CONTENT_TYPE_VIDEO = 3;
    public static final int CONTENT_TYPE_AUDIO = 4;

    private int communityId;

    /**
     * Gson writes and reads this field under the key subCommunityId instead of its Java name.
     */
    @SerializedName("subCommunityId")
    private long campCommunityId;

    private String content;

    private List<PostContentFrag> contentFrags;

    private List<Long> picIds;
    private List<Integer> tagIds;
    private long vodId;

    private PostTailInfo tailInfo;

    private long questionId;

    private int inputChannel;

    private String extraInfo;

    private int contentType;

    private long articleId;

    private long lectureId;

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }
    public void setVodId(long vodId) {
        this.vodId = vodId;
    }


    public void setCampCommunityId(long campCommunityId) {
        this.campCommunityId = campCommunityId;
    }

    public void setCommunityId(int communityId) {
        this.communityId = communityId;
    }

    public void setContent(String content) {
        this.content = content;

        // Wraps the whole text in a single fragment of type 1 whose display text equals content.
        // Collections.singletonList is immutable, so this list cannot be added to later.
        PostContentFrag contentFrag = new PostContentFrag();
        contentFrag.setDisplay(content);
        contentFrag.setType(1);
        this.contentFrags = Collections.singletonList(contentFrag);
    }

    public void setContentFrags(List<PostContentFrag> contentFrags) {
        this.contentFrags = contentFrags;
    }

    public void setPicIds(List<Long> picIds) {
        this.picIds = picIds;
    }

    public void setTagIds(List<Integer> tagIds) {
        this.tagIds = tagIds;
    }

    /**
     * Replaces any earlier tail info with a new object holding text and url; nothing here sets it
     * back to null.
     */
    public void setPostTailInfo(String text, String url) {
        tailInfo = new PostTailInfo();
        tailInfo.setText(text);
        tailInfo.setUrl(url);
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }


    public void setInputChannel(int inputChannel) {
        this.inputChannel = inputChannel;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public long getArticleId() {
        return articleId;
    }

    public void setArticleId(long articleId) {
        this.articleId = articleId;
    }

    public long getLectureId() {
        return lectureId;
    }

    public void setLectureId(long lectureId) {
        this.lectureId = lectureId;
    }
}
