// Stand-in for the Easemob Kefu (helpdesk) SDK's com.hyphenate.helpdesk.model.QueueIdentityInfo, which no registry serves.
package com.hyphenate.helpdesk.model;

/**
 * The skill group (queue) a visitor's messages should reach.
 */
public class QueueIdentityInfo {
    private String queueName;

    public QueueIdentityInfo queueName(String queueName) {
        this.queueName = queueName;
        return this;
    }
}
