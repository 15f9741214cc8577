package com.vallenix.android.common.network.http;

import android.net.http.AndroidHttpClient;

/**
 * The HTTP clients of the older framework.
 */
public class HttpClientInstance {

    private static final String USER_AGENT = "Android";

    /** A new client for one file download; the caller closes it. */
    public static AndroidHttpClient newDownloadInstance() {
        return AndroidHttpClient.newInstance(USER_AGENT);
    }
}
