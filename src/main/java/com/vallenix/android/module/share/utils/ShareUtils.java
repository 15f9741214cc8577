/*
 * Attaches a server-issued token to a share's native URL, sets a QR-display flag on a URL, and
 * maps numeric channel codes to display names. attachShareToken posts the JSON of a RequestBody to
 * an endpoint built from the assign id's base URL. It then parses the reply into ShareToken and
 * writes its shared id into the URL's "token" query parameter. The two nested classes are the
 * request and response shapes of that one call.
 */
package com.vallenix.android.module.share.utils;

import android.text.TextUtils;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.network.exception.ApiException;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiHosts;
import unnamed.ParamForm;
import unnamed.ApiHelper;
import unnamed.QueryParams;
import unnamed.JsonUtils3;

public class ShareUtils {
    /**
     * 附加shareToken
     */
    public static ShareInfo attachShareToken(String assignId, ShareInfo shareInfo, ShareUtils.RequestBody body)
            throws ApiException {
        // A share without a native URL skips the network call and comes back unchanged.
        if (TextUtils.isEmpty(shareInfo.getNativeUrl())) {
            return shareInfo;
        }
        try {
            // The form params are empty and the request content is the JSON of body, so whatever
            // was put into RequestBody is what the endpoint receives.
            ShareToken shareToken = ApiHelper.postBody(buildTokenUrl(assignId), new ParamForm(), JsonUtils3.toJson(body),
                    ShareToken.class, false);
            // Mutates the passed ShareInfo in place, so the caller's object carries the token even
            // before it is returned.
            shareInfo.setNativeUrl(QueryParams.setParam(shareInfo.getNativeUrl(), "token", shareToken.getSharedId()));
            return shareInfo;
        }
        catch (Exception e) {
            // Any failure in the post, parsing or URL rewrite reaches callers only as
            // ApiException.
            throw new ApiException(e);
        }
    }

    public static String withShowQrFlag(String nativeUrl, boolean showQr) {
        if (TextUtils.isEmpty(nativeUrl)) {
            return nativeUrl;
        }

        // The parameter value is the literal text "true" or "false".
        return QueryParams.setParam(nativeUrl, "showqr", String.valueOf(showQr));
    }

    private static String buildTokenUrl(String assignId) {
        return String.format("%s/paramToken/info", ApiHosts.getBaseUrl(assignId));
    }

    /**
     * Maps app channel codes 0 to 6 to names; any other code, such as 7 or -1, yields the
     * unknown-channel name.
     */
    public static String getShareChannelName(int channel) {
        String channelName;
        switch (channel) {
        case 1:
            channelName = "微信";
            break;
        case 0:
            channelName = "微信朋友圈";
            break;
        case 2:
            channelName = "QQ";
            break;
        case 3:
            channelName = "QQ空间";
            break;
        case 4:
            channelName = "微博";
            break;
        case 5:
            channelName = "粉笔";
            break;
        case 6:
            channelName = "举报";
            break;
        default:
            channelName = "未知渠道";
            break;
        }
        return channelName;
    }

    /**
     * Web codes come in pairs: 0 and 1 give one name, 2 and 3 another, 4 its own, and every other
     * code gets the generic fallback.
     */
    public static String getWebShareChannelName(int webShareChannel) {
        String channelName;
        switch (webShareChannel) {
        case 0:
        case 1:
            channelName = "微信";
            break;
        case 2:
        case 3:
            channelName = "QQ";
            break;
        case 4:
            channelName = "微博";
            break;
        default:
            channelName = "应用";
            break;
        }
        return channelName;
    }

    /**
     * Response shape of the token call; only sharedId is read.
     */
    static class ShareToken extends BaseData {
        private String sharedId;

        private ShareToken() {}

        public String getSharedId() {
            return sharedId;
        }
    }

    /**
     * Request shape of the token call: a type plus named long values, serialized as JSON by
     * attachShareToken.
     */
    public static class RequestBody extends BaseData {
        private final int type;
        private final Map<String, Long> param = new HashMap<>();

        public RequestBody(int type) {
            this.type = type;
        }

        public RequestBody add(String key, long value) {
            // Adding an existing key replaces its earlier value; returning this allows chained
            // calls.
            param.put(key, value);
            return this;
        }
    }
}
