package com.vallenix.android.common.util;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** URL helpers of the older framework: absolute checks, the base/query split, query pairs, coding. */
public class UrlUtils {

    private static final String CHARSET = "UTF-8";

    /** Whether the url is a full http(s) address rather than an id or a relative path. */
    public static boolean isAbsolutePath(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /** Splits at the first '?': {"http://a/b", "x=1"}; without a query the second part is "". */
    public static String[] getBaseAndQuery(String url) {
        return unnamed.UrlUtils.splitUrl(url);
    }

    /** "a=1&b=x%20y" gives [a=1, b=x y]; a pair without '=' has an empty value. */
    public static List<NameValuePair> queryToPairs(String query) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        if (query == null || query.length() == 0) {
            return pairs;
        }
        for (String part : query.split("&")) {
            if (part.length() == 0) {
                continue;
            }
            int index = part.indexOf('=');
            if (index < 0) {
                pairs.add(new BasicNameValuePair(decodeUrl(part), ""));
            } else {
                pairs.add(new BasicNameValuePair(decodeUrl(part.substring(0, index)),
                        decodeUrl(part.substring(index + 1))));
            }
        }
        return pairs;
    }

    public static String encodeUrl(String text) {
        try {
            return URLEncoder.encode(text, CHARSET);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decodeUrl(String text) {
        try {
            return URLDecoder.decode(text, CHARSET);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
