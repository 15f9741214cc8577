/*
 * Holds one episode of a member lecture together with the viewer's access to it. That access
 * covers whether they qualify, which member types and descriptions grant entry, whether an
 * audition exists, and a prompt text. It also carries the full Episode and an optional Tag. Every
 * field other than hasAudition and tag has only a getter, so the shown code never changes them.
 */
package com.vallenix.android.module.vip.course.data;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.common.data.BaseData;

public class MemberEpisode extends BaseData {
    private int id;
    private int episodeId;
    private int memberLectureId;
    private String title;

    private boolean qualified;
    private String[] validMemberInfos;
    private Integer[] validMemberTypes;
    private boolean hasAudition;

    private Tag tag;
    private Episode episodeDetail;
    private String privilegePopInfo;

    public int getEpisodeId() {
        return episodeId;
    }

    public int getId() {
        return id;
    }

    public int getMemberLectureId() {
        return memberLectureId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isQualified() {
        return qualified;
    }

    public String[] getValidMemberInfos() {
        return validMemberInfos;
    }

    public Integer[] getValidMemberTypes() {
        return validMemberTypes;
    }

    public String getPrivilegePopInfo() {
        return privilegePopInfo;
    }

    public Episode getEpisodeDetail() {
        return episodeDetail;
    }

    public boolean isHasAudition() {
        return hasAudition;
    }

    public void setHasAudition(boolean hasAudition) {
        this.hasAudition = hasAudition;
    }

    public Tag getTag() {
        return tag;
    }

    public void setTag(Tag tag) {
        this.tag = tag;
    }

    /**
     * Label attached to an episode, with an id, title and url kept as public fields.
     */
    public static class Tag extends BaseData {
        public int id;
        public String title;
        public String url;
    }
}
