package com.vallenix.android.im.timchat.model;

import com.vallenix.android.common.data.BaseData;

/**
 * The member named by an "@" mention, sent in a text message's custom element. The id
 * "call.all.member.id" stands for the whole group.
 */
public class CalledMember extends BaseData {

    private String name;
    private String id;

    public CalledMember(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
