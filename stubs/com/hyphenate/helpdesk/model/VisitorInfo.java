// Stand-in for the Easemob Kefu (helpdesk) SDK's com.hyphenate.helpdesk.model.VisitorInfo, which no registry serves.
package com.hyphenate.helpdesk.model;

/**
 * Who the visitor is, attached to the messages the visitor sends.
 */
public class VisitorInfo {
    private String nickName;
    private String phone;
    private String email;
    private String description;

    public VisitorInfo nickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public VisitorInfo phone(String phone) {
        this.phone = phone;
        return this;
    }

    public VisitorInfo email(String email) {
        this.email = email;
        return this;
    }

    public VisitorInfo description(String description) {
        this.description = description;
        return this;
    }
}
