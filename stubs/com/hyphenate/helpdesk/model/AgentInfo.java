// Stand-in for the Easemob Kefu (helpdesk) SDK's com.hyphenate.helpdesk.model.AgentInfo, which no registry serves.
package com.hyphenate.helpdesk.model;

/**
 * The agent who sent a message (weichat "agent").
 */
public class AgentInfo {
    private final String nickname;
    private final String avatar;

    public AgentInfo(String nickname, String avatar) {
        this.nickname = nickname;
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }
}
