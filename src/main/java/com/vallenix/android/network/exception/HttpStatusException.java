/*
 * Carries the status code of a non-2xx response, with the request url where known and optionally
 * the OkHttp Response.
 */
package com.vallenix.android.network.exception;

import okhttp3.Response;

/**
 * http 状态码不是 2xx 时的异常
 */
public class HttpStatusException extends ApiException {

    /**
     * This is the only field that every constructor sets; url and response may stay null.
     */
    private final int statusCode;

    private String url;

    private Response response;

    /**
     * Gives the message "http status 404" for code 404, with url and response left null.
     */
    public HttpStatusException(int statusCode) {
        super("http status " + statusCode);
        this.statusCode = statusCode;
    }

    /**
     * The url is taken from the response's request. A null response leaves both url and response
     * null.
     */
    public HttpStatusException(int statusCode, Response response) {
        this(statusCode);
        this.response = response;
        if (response != null) {
            this.url = response.request().url().toString();
        }
    }

    /**
     * Gives a message such as "http status 500, url=…". This is the form AbstractApi.syncCall
     * throws, and response stays null.
     */
    public HttpStatusException(String url, int statusCode) {
        super("http status " + statusCode + ", url=" + url);
        this.statusCode = statusCode;
        this.url = url;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getUrl() {
        return url;
    }

    public Response getResponse() {
        return response;
    }
}
