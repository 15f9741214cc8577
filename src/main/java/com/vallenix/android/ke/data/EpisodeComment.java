/*
 * Holds one user's comment on an episode: author id and nickname, creation time, scores on two
 * scales, text, a status string and like state. The status is expected to match NORMAL or OFFLINE.
 * Parcelable support lets an instance be written to a Parcel and rebuilt from it. writeToParcel
 * and the Parcel constructor must handle the same fields in the same order. Only nine fields cross
 * the Parcel, so a rebuilt copy has memberInfo null, liked false and likeCount 0.
 */
package com.vallenix.android.ke.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.business.vip.data.MemberIconInfo;
import com.vallenix.android.common.data.BaseData;

import unnamed.StringUtils2;

public class EpisodeComment extends BaseData implements Parcelable {
    public static final String NORMAL = "NORMAL";
    public static final String OFFLINE = "OFFLINE";

    private int id;
    private long createdTime;
    private String status;
    private int userId;
    private float score;
    private float fiveGradeScore;
    private long episodeId;
    private String comment;
    private String nickName;
    private MemberIconInfo memberInfo;
    private boolean liked;
    private int likeCount;

    public void setId(int id) {
        this.id = id;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setEpisodeId(long episodeId) {
        this.episodeId = episodeId;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getId() {
        return id;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public String getStatus() {
        return status;
    }

    public int getUserId() {
        return userId;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public float getFiveGradeScore() {
        return fiveGradeScore;
    }

    public void setFiveGradeScore(float fiveGradeScore) {
        this.fiveGradeScore = fiveGradeScore;
    }

    public long getEpisodeId() {
        return episodeId;
    }

    public String getComment() {
        return comment;
    }

    public String getNickName() {
        // When the nickname is empty according to StringUtils2.isEmpty, the numeric user id is
        // shown instead. For example, userId 1024 gives "1024".
        return StringUtils2.isEmpty(nickName) ? String.valueOf(userId) : nickName;
    }

    public boolean isLiked() {
        return liked;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public MemberIconInfo getMemberInfo() {
        return memberInfo;
    }

    public EpisodeComment() {}

    /**
     * The write order is id, createdTime, status, userId, score, fiveGradeScore, episodeId,
     * comment, nickName. Adding a field means adding it at the same position in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeLong(this.createdTime);
        dest.writeString(this.status);
        dest.writeInt(this.userId);
        dest.writeFloat(this.score);
        dest.writeFloat(this.fiveGradeScore);
        dest.writeLong(this.episodeId);
        dest.writeString(this.comment);
        dest.writeString(this.nickName);
    }

    /**
     * The reads mirror writeToParcel one for one. Any mismatch in order or type shifts every later
     * value.
     */
    protected EpisodeComment(Parcel in) {
        this.id = in.readInt();
        this.createdTime = in.readLong();
        this.status = in.readString();
        this.userId = in.readInt();
        this.score = in.readFloat();
        this.fiveGradeScore = in.readFloat();
        this.episodeId = in.readLong();
        this.comment = in.readString();
        this.nickName = in.readString();
    }

    /**
     * Parcelable requires this static CREATOR so that Parcel and Bundle code can rebuild instances
     * and arrays.
     */
    public static final Creator<EpisodeComment> CREATOR = new Creator<EpisodeComment>() {
        public EpisodeComment createFromParcel(Parcel source) {
            return new EpisodeComment(source);
        }

        public EpisodeComment[] newArray(int size) {
            return new EpisodeComment[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the object carries no file descriptors.
        return 0;
    }
}
