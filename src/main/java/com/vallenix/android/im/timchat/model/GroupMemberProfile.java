package com.vallenix.android.im.timchat.model;

import unnamed.GroupSummary;
import com.tencent.imsdk.TIMGroupMemberInfo;

import java.io.Serializable;
import java.util.Map;

import unnamed.PinyinConverter;
import unnamed.StringUtils;
import unnamed.UserProfileUtils;

/**
 * One member of a group as the member list shows it. Members sort with the owner and admins
 * (index '@') first, then by the first pinyin letter of their name (A to Z), then the rest
 * (index '#').
 */
public class GroupMemberProfile implements Serializable, Comparable<GroupMemberProfile>, GroupSummary {

    private String identify;
    private String nameCard;
    private String name;
    private String avatarUrl;
    private String stuNumber;
    private int role;
    private long quietTime;

    public GroupMemberProfile(TIMGroupMemberInfo info) {
        identify = info.getUser();
        nameCard = info.getNameCard();
        role = info.getRole();
        quietTime = info.getSilenceSeconds();
        name = StringUtils.isEmpty(nameCard) ? UserProfileUtils.getDisplayName(identify) : nameCard;
        avatarUrl = UserProfileUtils.getAvatarUrl(identify);
        Map<String, byte[]> custom = info.getCustomInfo();
        if (custom != null && custom.get("StuNumber") != null) {
            stuNumber = new String(custom.get("StuNumber"));
        }
    }

    public String getIdentify() {
        return identify;
    }

    public String getNameCard() {
        return nameCard;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        this.nameCard = name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getStuNumber() {
        return stuNumber;
    }

    /**
     * 400 is the owner, 300 an admin, 200 an ordinary member.
     */
    public int getRole() {
        return role;
    }

    public void setRoleType(int role) {
        this.role = role;
    }

    /**
     * The end of the member's silence, in seconds since the epoch; 0 when not silenced.
     */
    public long getQuietTime() {
        return quietTime;
    }

    public void setQuietTime(long quietTime) {
        this.quietTime = quietTime;
    }

    public char getFirstChar() {
        if (role == 400 || role == 300) {
            return '@';
        }
        String pinyin = PinyinConverter.toPinyin(name);
        if (pinyin.length() > 0) {
            char first = Character.toUpperCase(pinyin.charAt(0));
            if (first >= 'A' && first <= 'Z') {
                return first;
            }
        }
        return '#';
    }

    private int rank() {
        char c = getFirstChar();
        if (c == '@') {
            return 0;
        }
        return c == '#' ? 27 : c - 'A' + 1;
    }

    @Override
    public int compareTo(GroupMemberProfile other) {
        int diff = rank() - other.rank();
        if (diff != 0) {
            return diff;
        }
        return PinyinConverter.toPinyin(name).compareToIgnoreCase(PinyinConverter.toPinyin(other.name));
    }
}
