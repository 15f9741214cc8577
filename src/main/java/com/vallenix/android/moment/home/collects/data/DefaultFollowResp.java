package com.vallenix.android.moment.home.collects.data;

import com.vallenix.android.retrofit.data.BaseRsp;

/**
 * The default-follow list response. hide is set when the collection feed already had content, so
 * the default-follow list is not to be shown.
 */
public class DefaultFollowResp<T> extends BaseRsp<T> {
    private boolean hide;

    public DefaultFollowResp() {
    }

    public DefaultFollowResp(boolean hide) {
        this.hide = hide;
    }

    public boolean isHide() {
        return hide;
    }
}
