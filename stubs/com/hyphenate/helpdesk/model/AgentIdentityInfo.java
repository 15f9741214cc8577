// Stand-in for the Easemob Kefu (helpdesk) SDK's com.hyphenate.helpdesk.model.AgentIdentityInfo, which no registry serves.
package com.hyphenate.helpdesk.model;

/**
 * The agent a visitor's messages should reach.
 */
public class AgentIdentityInfo {
    private String agentName;

    public AgentIdentityInfo agentName(String agentName) {
        this.agentName = agentName;
        return this;
    }
}
