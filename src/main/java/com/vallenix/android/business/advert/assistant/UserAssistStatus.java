/*
 * Holds a user's assistant show and bind flags, a message and a public link; both flag getters
 * turn a missing (null) flag into false.
 */
package com.vallenix.android.business.advert.assistant;

import com.vallenix.android.common.data.BaseData;

public class UserAssistStatus extends BaseData {
    private Boolean show;
    private Boolean bindStatus;
    private String msg;
    public String link;

    public boolean isShow() {
        return show == null ? false : show;
    }

    public boolean isBindStatus() {
        return bindStatus != null && bindStatus;
    }

    public String getMsg() {
        return msg;
    }
}
