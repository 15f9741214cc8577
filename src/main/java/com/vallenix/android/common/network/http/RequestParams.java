/*
 * Wraps a form and, through encode, turns its key and value pairs into an
 * application/x-www-form-urlencoded string used as a request body. A null form or a null list of
 * params gives an empty body.
 */
package com.vallenix.android.common.network.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

import unnamed.KeyValue;
import unnamed.ParamsProvider;

/**
 * A form's values as a url-encoded request body.
 */
public class RequestParams {

    private final ParamsProvider form;

    public RequestParams(ParamsProvider form) {
        this.form = form;
    }

    public HttpEntity getEntity() {
        // Encoded again on each call, so later changes to the form are picked up.
        return new StringEntity(encode(form), ContentType.APPLICATION_FORM_URLENCODED);
    }

    /** key=value pairs joined by '&', each part url-encoded as UTF-8; an absent form gives "". */
    public static String encode(ParamsProvider form) {
        StringBuilder builder = new StringBuilder();
        // A null form and a form with no list both end in the empty string; an empty list also
        // gives "".
        List<? extends KeyValue> params = form == null ? null : form.listParams();
        if (params == null) {
            return "";
        }
        for (KeyValue param : params) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            // Example: pairs ("a", "1") and ("b", "x y") give "a=1&b=x+y", since URLEncoder writes
            // a space as '+'; a null key or value is encoded as empty, so ("k", null) gives "k=".
            builder.append(urlEncode(param.getKey())).append('=').append(urlEncode(param.getValue()));
        }
        return builder.toString();
    }

    private static String urlEncode(String text) {
        try {
            // Java requires UTF-8 to be supported, so the catch is not reached in practice.
            return URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
