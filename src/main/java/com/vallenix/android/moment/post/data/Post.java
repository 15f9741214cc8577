/*
 * Models one feed post as parsed data: counters, flags, author info, media, content fragments and
 * an optional originPost of the same type. favored, liked and isTop are stored as int 1/0 and
 * exposed through boolean getters and setters. hashCode and equals judge identity by id alone.
 * copyState moves only the interactive counters and flags from another instance, so an existing
 * object can be refreshed in place.
 */
package com.vallenix.android.moment.post.data;

import com.vallenix.android.business.moment.auido.bean.ArticleSummary;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.article.model.ExtendInfo;
import com.vallenix.android.moment.article.model.Video;
import com.vallenix.android.moment.community.camp.CampCommunityInfo;
import com.vallenix.android.moment.home.feed.data.RecommendInfo;
import com.vallenix.android.moment.lecture.Lecture;
import com.vallenix.android.moment.question.data.Question;
import com.vallenix.android.moment.user.data.UserInfo;
import com.vallenix.android.moment.user.data.UserRelation;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Post extends BaseData {
    /**
     * These are values for postType; codes 4 and 5 are declared further down.
     */
    public static final int POST_TYPE_CREATE = 1;
    public static final int POST_TYPE_FORWARD = 2;
    public static final int POST_TYPE_QUESTION = 3;

    private Lecture lectureInfo;
    private ArticleSummary articleSummary;

    public static final int POST_TYPE_LECTURE = 5;

    public static final int POST_TYPE_MORNING_READ = 4;

    private long createdTime;
    private ExtendInfo extendInfo;
    private int[][] highlights;
    private long id;
    private String content;
    private int commentNum;
    private int favoriteNum;
    private int showType;
    private int readNum;
    private int forwardNum;
    /**
     * favored, liked and isTop hold 1 for true. The boolean getters test for exactly 1, so any
     * other stored number, such as 2, reads as false.
     */
    private int favored;
    private int liked;
    private int likeNum;
    private List<UserInfo> likedUsers;

    private List<PicRet> pics;
    private String contentUrl;
    private Video video;
    private long issuedTime;
    private String extraInfo;
    private int isTop;
    /**
     * A nested Post of the same class, so parsed data can form a chain of posts.
     */
    private Post originPost;
    private List<PostContentFrag> contentFrags;
    private int communityId;
    /**
     * This field is filled from the JSON key subCommunities rather than from the field name.
     */
    @SerializedName("subCommunities")
    private List<CampCommunityInfo> campCommunityInfos;
    private int postType;
    private Question question;
    private PostTailInfo tailInfo;
    private long score;
    private RecommendInfo relatedObject;

    /**
     * This field is exposed through getUserInfo, and getUserRelation links it to userRelationRet.
     */
    private UserInfo userInfoRet;
    private UserRelation userRelationRet;

    private List<PostTag> postTags;

    public List<CampCommunityInfo> getCampCommunityInfos() {
        return campCommunityInfos;
    }

    public static class PicRet extends BaseData implements Serializable {
        private int height;
        private int width;
        private String picId;
        private String largeUrl;
        private String thumbUrl;
        private String picUrl;

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public String getPicId() {
            return picId;
        }

        public void setPicId(String picId) {
            this.picId = picId;
        }

        public String getLargeUrl() {
            return largeUrl;
        }

        public void setLargeUrl(String largeUrl) {
            this.largeUrl = largeUrl;
        }

        public String getThumbUrl() {
            return thumbUrl;
        }

        public void setThumbUrl(String thumbUrl) {
            this.thumbUrl = thumbUrl;
        }
    }

    public List<PicRet> getPics() {
        return pics;
    }

    public void setPics(List<PicRet> pics) {
        this.pics = pics;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getCommunityId() {
        return communityId;
    }

    public String getContent() {
        return content;
    }

    public List<PostContentFrag> getContentFrags() {
        return contentFrags;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public boolean getFavored() {
        return favored == 1;
    }

    public void setFavored(boolean favored) {
        this.favored = favored ? 1 : 0;
    }

    public int getFavoriteNum() {
        return favoriteNum;
    }

    public long getIssuedTime() {
        return issuedTime;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getForwardNum() {
        return forwardNum;
    }

    public void setForwardNum(int forwardNum) {
        this.forwardNum = forwardNum;
    }

    public boolean getLiked() {
        return liked == 1;
    }

    public void setLiked(boolean liked) {
        this.liked = liked ? 1 : 0;
    }


    public List<PostTag> getPostTags() {
        return postTags;
    }

    public int getReadNum() {
        return readNum;
    }

    public long getScore() {
        return score;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public int getPostType() {
        return postType;
    }

    public int[][] getHighlights() {
        // Returns the array itself, so changes made by the caller alter this post.
        return highlights;
    }

    public Post getOriginPost() {
        return originPost;
    }

    public ExtendInfo getExtendInfo() {
        return extendInfo;
    }


    public PostTailInfo getTailInfo() {
        return tailInfo;
    }

    public Video getVideo() {
        return video;
    }


    public UserInfo getUserInfo() {
        return userInfoRet;
    }



    public String getExtraInfo() {
        return extraInfo;
    }

    /**
     * This getter has a side effect: every call copies the author's user id into the relation's
     * target id. If either object is null, the relation is returned unchanged, and that includes
     * returning null.
     */
    public UserRelation getUserRelation() {
        if (userInfoRet != null && userRelationRet != null) {
            userRelationRet.setTargetId(userInfoRet.getUserId());
        }
        return userRelationRet;
    }

    public void setUserRelation(UserRelation userRelation) {
        this.userRelationRet = userRelation;
    }

    public boolean isTop() {
        return isTop == 1;
    }

    /**
     * Stores 1 or 0 so that isTop reads back the given boolean.
     */
    public void setTop(boolean isTop) {
        if (isTop) {
            this.isTop = 1;
        } else {
            this.isTop = 0;
        }
    }

    public Question getQuestion() {
        return question;
    }

    public static final int REPORT_TYPE_UNRELATED = 1;
    public static final int REPORT_TYPE_ILLIGEAL = 2;
    public static final int REPORT_TYPE_UNINTREST = 3;
    public static final int REPORT_TYPE_UNINTREST_TYPE = 4;
    public static final int REPORT_TYPE_UNINTREST_USER = 5;

    @Override
    public int hashCode() {
        // Narrows the long id to int, so ids that differ only above the low 32 bits collide. For
        // example, id 4294967297 hashes to 1, the same as id 1. Equal ids still give equal hashes,
        // as equals requires.
        return (int) id;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares only ids, so two Posts with the same id are equal however much their other
        // fields differ. This matches hashCode, so Post works as a key in hash-based sets and in
        // list lookups.
        return obj instanceof Post && (((Post) obj).id == this.id);
    }

    /**
     * Copies the comment, favorite, like and forward counts and the favored and liked flags. It
     * leaves id, content, author, likedUsers and isTop untouched. The argument must not be null.
     */
    public void copyState(Post post) {
        this.commentNum = post.commentNum;
        this.favoriteNum = post.favoriteNum;
        this.favored = post.favored;
        this.liked = post.liked;
        this.likeNum = post.likeNum;
        this.forwardNum = post.forwardNum;
    }

    public ArticleSummary getArticleSummary() {
        return articleSummary;
    }


    public void setArticleSummary(ArticleSummary articleSummary) {
        this.articleSummary = articleSummary;
    }

    public Lecture getLecture() {
        return lectureInfo;
    }

    public List<UserInfo> getLikedUsers() {
        return likedUsers;
    }

    public RecommendInfo getRelatedObject() {
        return relatedObject;
    }

    public void setLikedUsers(List<UserInfo> users) {
        this.likedUsers = users;
    }

}
