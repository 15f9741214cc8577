/*
 * Read-only model of one lecture comment. It holds the author's nickname and avatar, the comment
 * text, a creation time, a score on a five-grade scale and member icon info, all exposed only
 * through getters.
 */
package com.vallenix.android.ke.detail.contents;

import com.vallenix.android.business.vip.data.MemberIconInfo;
import com.vallenix.android.common.data.BaseData;

public class LectureComment extends BaseData {

   private String nickName;
   private String avatar;
   private String comment;
   private long createdTime;
   private float fiveGradeScore;
   private MemberIconInfo memberInfo;

   public String getNickName() {
      return nickName;
   }

   public String getAvatar() {
      return avatar;
   }

   public String getComment() {
      return comment;
   }

   public long getCreatedTime() {
      return createdTime;
   }

   public float getFiveGradeScore() {
      return fiveGradeScore;
   }

   public MemberIconInfo getMemberInfo() {
      return memberInfo;
   }
}
