/*
 * Data holder for one feed article: its id, text fields, counters, card and content type codes,
 * nested media, column and extension objects, and a few public flags kept only on the device. Most
 * accessors return fields directly. getHighlights and getImgURLs replace null with empty values,
 * and getReqId turns a missing or non-positive request id into -1. Like and favor states are
 * stored as int flags read as true only for 1. Equality rests on the id alone, and copyState pulls
 * counters, like state and column from another instance into this one.
 */
package com.vallenix.android.moment.article.model;

import com.vallenix.android.business.moment.auido.bean.Audio;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.home.feed.data.RecommendInfo;
import com.vallenix.android.moment.home.zhaokao.data.ArticleTag;
import com.vallenix.android.moment.user.data.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class Article extends BaseData {

    // 普通文本
    public static final int CARD_CONTENT_TYPE_NORMAL = 1;
    /**
     * Content type code 2; the codes 1 to 4 in this group are the values the contentType field is
     * documented against.
     */
    public static final int CARD_CONTENT_TYPE_NATIVE = 2;
    // 视频
    public static final int CARD_CONTENT_TYPE_VIDEO = 3;
    //音频
    public static final int CARD_CONTENT_TYPE_AUDIO = 4;

    //大图
    public static final int CARD_TYPE_BIG_IMG = 1;
    //两图
    public static final int CARD_TYPE_TWO_IMG = 2;
    //小图
    public static final int CARD_TYPE_LITTLE_IMG = 3;
    public static final int CARD_TYPE_TEXT = 4;
    //单图
    public static final int CARD_TYPE_ONLY_IMG = 5;
    //三图
    public static final int CARD_TYPE_THREE_IMG = 6;
    //视频
    public static final int CARD_TYPE_VIDEO = 7;
    //音频
    public static final int CARD_TYPE_AUDIO = 8;

    public static final int CARD_TYPE_LAST_INDEX = 999999;

    //赶货
    public static final int CATEGORY_TYPE_GANHUO = 0;
    //招考公告
    public static final int CATEGORY_TYPE_ZHAOKAO_GONGGAO = 1;
    //招考通知
    public static final int CATEGORY_TYPE_ZHAOKAO_NOTIFICATION = 2;

    // 即将开始
    public static final int ENROLL_STATUS_ABOUT_BEGIN = 1;
    // 报名中
    public static final int ENROLL_STATUS_PROGRESS = 2;
    // 已结束
    public static final int ENROLL_STATUS_END = 3;
    // 报名即将结束,
    public static final int ENROLL_STATUS_ABOUT_END = 4;
    //  报名通知
    public static final int ENROLL_STATUS_NOTIFICATION = 5;

    // 本地标记 已读
    public boolean readed;
    // 本地标记 选中
    public boolean selected;
    public boolean pin;

    // 本地标记 进度
    public int progress;
    //本地标记 是否在播放
    public boolean isPlaying;

    /**
     * Sole input to equals, so two instances with the same id compare equal even if every other
     * field differs.
     */
    private long id;
    private String title;
    private String preface;
    private String digest;
    private String source;
    private int commentNum;
    private int likeNum;
    private int showType;
    /**
     * @see Article#CARD_TYPE_BIG_IMG
     * @see Article#CARD_TYPE_TWO_IMG
     * @see Article#CARD_TYPE_LITTLE_IMG
     * @see Article#CARD_TYPE_TEXT
     * @see Article#CARD_TYPE_ONLY_IMG
     * @see Article#CARD_TYPE_THREE_IMG
     * @see Article#CARD_TYPE_VIDEO
     * @see Article#CARD_TYPE_AUDIO
     */
    private int cardType;
    /**
     * 收藏时间.
     */
    private long favoriteTime;
    private boolean favorite;
    private int favoriteNum;
    private long issueTime;
    private long updateTime;
    private List<String> imgURLs;
    private String contentURL;
    /**
     * @see Article#CARD_CONTENT_TYPE_NATIVE
     * @see Article#CARD_CONTENT_TYPE_NORMAL
     * @see Article#CARD_CONTENT_TYPE_VIDEO
     * @see Article#CARD_CONTENT_TYPE_AUDIO
     */
    private int contentType;
    private int visitors;
    /**
     * Read through getHighlights, which substitutes a zero-length array for null; there is no
     * setter here.
     */
    private int[][] highlights;
    /**
     * 业务类型
     */
    private int businessType;
    private List<ArticleTag> tagsList;
    //视频信息
    private Video video;
    //音频信息
    private Audio audio;
    /**
     * 招考报名状态.
     */
    private int enrollStatus;
    /**
     * 类目
     */
    private int category;
    /**
     * Has only a getter in this class, and copyState replaces it with the other article's
     * reference.
     */
    private Column sourceInfo;
    private long score;
    //扩展信息
    private ExtendInfo extendInfo;
    // 点赞用户列表
    private List<UserInfo> likedUsers;

    /**
     * Kept as an int instead of a boolean; isLike reports true only for exactly 1, so any other
     * stored value, for example 2, reads as not liked.
     */
    private int isLike;

    /**
     * Separate from the boolean favorite field: setFavor and setFavorite write different fields,
     * and neither updates the other.
     */
    private int isFavor;
    //会员信息
    private MemberArticleInfo memberArticleInfoRet;
    //是否会员文章
    private boolean memberArticle;
    /**
     * Read-only here: only a getter is declared.
     */
    private RecommendInfo relatedObject;

    public boolean isMemberArticle() {
        return memberArticle;
    }

    public MemberArticleInfo getMemberArticleInfoRet() {
        return memberArticleInfoRet;
    }

    public void setMemberArticleInfoRet(MemberArticleInfo memberArticleInfoRet) {
        this.memberArticleInfoRet = memberArticleInfoRet;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPreface() {
        return preface;
    }

    public void setPreface(String preface) {
        this.preface = preface;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public long getFavoriteTime() {
        return favoriteTime;
    }

    public void setFavoriteTime(long favoriteTime) {
        this.favoriteTime = favoriteTime;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public int getFavoriteNum() {
        return favoriteNum;
    }

    public void setFavoriteNum(int favoriteNum) {
        this.favoriteNum = favoriteNum;
    }

    public long getIssueTime() {
        return issueTime;
    }

    public void setIssueTime(long issueTime) {
        this.issueTime = issueTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public String getContentURL() {
        return contentURL;
    }

    public void setContentURL(String contentURL) {
        this.contentURL = contentURL;
    }

    /**
     * No setter is declared for cardType, so through this class's methods it can only be read.
     */
    public int getCardType() {
        return cardType;
    }

    public int getVisitors() {
        return visitors;
    }

    public void setVisitors(int visitors) {
        this.visitors = visitors;
    }

    /**
     * A null array is replaced by a zero-length one and kept, so later calls return the same empty
     * instance and callers can loop without a null check.
     */
    public int[][] getHighlights() {
        if (highlights == null) {
            highlights = new int[0][0];
        }
        return highlights;
    }

    /**
     * A null list is replaced by a new ArrayList that is stored, so items added to the returned
     * list stay in this article; after setImgURLs(null) the next call creates a fresh empty list.
     */
    public List<String> getImgURLs() {
        if (imgURLs == null) {
            imgURLs = new ArrayList<>();
        }
        return imgURLs;
    }

    public void setImgURLs(List<String> imgURLs) {
        this.imgURLs = imgURLs;
    }

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public Audio getAudio() {
        return audio;
    }

    public void setAudio(Audio audio) {
        this.audio = audio;
    }

    public Column getSourceInfo() {
        return sourceInfo;
    }

    public ExtendInfo getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(ExtendInfo extendInfo) {
        this.extendInfo = extendInfo;
    }

    public long getScore() {
        return score;
    }

    /**
     * Folds a missing extendInfo and any request id of zero or below into the single value -1; for
     * example a reqId of 0 gives -1, while 42 is returned unchanged.
     */
    public long getReqId() {
        if (extendInfo == null || extendInfo.getReqId() <= 0) {
            return -1;
        }
        return extendInfo.getReqId();
    }

    public boolean isLike() {
        return isLike == 1;
    }

    /**
     * Always writes 1 or 0, so after one call any other stored value is replaced.
     */
    public void setLike(boolean like) {
        isLike = like ? 1 : 0;
    }

    public boolean isFavor() {
        return isFavor == 1;
    }

    public void setFavor(boolean favor) {
        isFavor = favor ? 1 : 0;
    }

    /**
     * Unlike getImgURLs, there is no empty default; this returns null when the list was never set.
     */
    public List<UserInfo> getLikedUsers() {
        return likedUsers;
    }

    public void setLikedUsers(List<UserInfo> likedUsers) {
        this.likedUsers = likedUsers;
    }

    public RecommendInfo getRelatedObject() {
        return relatedObject;
    }

    public int getEnrollStatus() {
        return enrollStatus;
    }

    public int getCategory() {
        return category;
    }

    /**
     * May return null; no empty list is substituted.
     */
    public List<ArticleTag> getTagsList() {
        return tagsList;
    }

    /**
     * null and non-Article objects are unequal; for any Article, subclasses included, only the ids
     * are compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof Article)) {
            return false;
        }
        return id == ((Article) obj).getId();
    }

    /**
     * Copies comment count, like flag, source column and like count, and leaves favorites, text
     * and every other field unchanged. The column reference is shared, not copied, so later
     * changes made through one article's getSourceInfo show in the other. A null argument throws
     * NullPointerException on the first field read.
     */
    public void copyState(Article review) {
        this.commentNum = review.commentNum;
        this.isLike = review.isLike;

        this.sourceInfo = review.sourceInfo;
        this.likeNum = review.likeNum;
    }

    /**
     * True only for categories 1 and 2; CATEGORY_TYPE_GANHUO (0) and any other value give false.
     */
    public static boolean isZhaoKao(int category) {
        return category == Article.CATEGORY_TYPE_ZHAOKAO_GONGGAO ||
                category == Article.CATEGORY_TYPE_ZHAOKAO_NOTIFICATION;
    }

    /**
     * Holds memberTypes as a public field with no accessors; this is the type
     * getMemberArticleInfoRet returns.
     */
    public static class MemberArticleInfo extends BaseData {
        public List<Integer> memberTypes;
    }
}
