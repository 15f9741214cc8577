/*
 * Describes one group: id, name, number, turn, member list and online member ids. The constructor
 * sets only id and name; both lists start null and are created on the first add.
 */
package com.vallenix.android.module.video.data;

import com.vallenix.android.common.data.BaseData;

import java.util.ArrayList;
import java.util.List;

public class GroupInfo extends BaseData {
    private int id;
    private String name;
    private int group_number;
    private List<UserInfo> members;
    private List<Integer> online_members;
    private int turn;

    public GroupInfo(int group_id, String group_name) {
        id = group_id;
        name = group_name;
    }

    /**
     * Appends without checking for duplicates or null, so the same user can appear twice.
     */
    public void addMember(UserInfo userInfo) {
        if (members == null) {
            members = new ArrayList<>();
        }
        members.add(userInfo);
    }

    public void addOnlineMember(int user_id) {
        if (online_members == null) {
            online_members = new ArrayList<>();
        }
        online_members.add(user_id);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getGroup_number() {
        return group_number;
    }

    /**
     * Returns the stored list itself, not a copy, or null if nothing was ever added.
     */
    public List<UserInfo> getMembers() {
        return members;
    }

    public List<Integer> getOnline_members() {
        return online_members;
    }

    public int getTurn() {
        return turn;
    }
}
