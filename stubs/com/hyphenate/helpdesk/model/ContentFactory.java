// Stand-in for the Easemob Kefu (helpdesk) SDK's com.hyphenate.helpdesk.model.ContentFactory, which no registry serves.
package com.hyphenate.helpdesk.model;

/**
 * Creates the content objects that messages carry. The argument is content to start from; null
 * gives an empty one.
 */
public class ContentFactory {

    public static VisitorInfo createVisitorInfo(Object from) {
        return new VisitorInfo();
    }

    public static QueueIdentityInfo createQueueIdentityInfo(Object from) {
        return new QueueIdentityInfo();
    }

    public static AgentIdentityInfo createAgentIdentityInfo(Object from) {
        return new AgentIdentityInfo();
    }

    public static OrderInfo createOrderInfo(Object from) {
        return new OrderInfo();
    }
}
