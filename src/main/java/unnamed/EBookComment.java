/*
 * A Gson model of one e-book comment: the commenter's name, id, avatar and member badge, plus the
 * creation time, star count and text.
 */
package unnamed;

import com.vallenix.android.business.vip.data.MemberIconInfo;
import com.vallenix.android.module.vip.ebook.data.EBookItemBean;
import com.google.gson.annotations.SerializedName;

public class EBookComment {
    @SerializedName("nickName")
    public String nickName;

    @SerializedName("userId")
    public int userId;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("createdTime")
    public long createdTime;

    @SerializedName("stars")
    public int stars;

    @SerializedName("comment")
    public String comment;

    @SerializedName("userMemberInfo")
    public MemberIconInfo userMemberInfo;

    /**
     * Has no SerializedName, so Gson maps it by the field name scoreStats.
     */
    public EBookItemBean.EBookScoreStatsBean scoreStats;
}
