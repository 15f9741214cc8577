/*
 * JavaScript bridge that receives a share request as a JSON string from a web page, parses it into
 * a ShareInfoContextType and passes it to the callback given by the owning activity. The nested
 * types add a share context, holding a type, product id and prefix, to the regular ShareInfo
 * fields.
 */
package com.vallenix.android.training_camp.web;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.share.ShareInfo;

import java.io.Serializable;

import unnamed.Callback2;
import unnamed.JsonUtils;

class ShareWebInterface {
    private final Activity activity;
    private final Callback2<ShareInfoContextType, Boolean> shareCallback;

    public ShareWebInterface(Activity activity, Callback2<ShareInfoContextType, Boolean> shareCallback) {
        this.activity = activity;
        this.shareCallback = shareCallback;
    }

    @JavascriptInterface
    public void share(String json) {
        if (TextUtils.isEmpty(json) || activity.isDestroyed()) {
            return;
        }
        ShareInfoContextType shareInfoContextType = JsonUtils.fromJson(json, ShareInfoContextType.class);
        shareCallback.apply(shareInfoContextType);
    }

    static class ShareContext extends BaseData implements Serializable {
        private String type;
        private int productId;
        private String prefix;

        public int getProductId() {
            return productId;
        }

        public String getPrefix() {
            return prefix;
        }

        /**
         * Only the exact type string checked here enables the result; a null or any other type
         * returns false.
         */
        public boolean showResult() {
            return TextUtils.equals(type, "share_hell_capacity_with_reward");
        }
    }

    /**
     * The context is read from the same JSON object as the inherited ShareInfo fields, so one
     * payload carries both what to share and how to report it.
     */
    static class ShareInfoContextType extends ShareInfo implements Serializable {
        private ShareContext context;

        public ShareContext getContext() {
            return context;
        }
    }
}
