/*
 * Bridges Apache request and response objects onto OkHttp. execute copies an Apache request's url,
 * headers and body into a call on the shared client from HttpClientManager. It then copies the
 * status, headers and fully read body back into a BasicHttpResponse. The responseTo* helpers
 * decode that buffered entity as text, JSON or a stream, and turn read and parse failures into
 * DecodeResponseException or ApiException. generateGetUrl and generatePostParams build the request
 * side from a ParamsProvider form.
 */
package com.vallenix.android.common.util;

import com.vallenix.android.common.network.http.RequestParams;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.network.exception.HttpStatusException;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HttpClientManager;
import unnamed.ParamsProvider;

/**
 * Helpers of the older API family: builds request urls and bodies from forms, runs a request
 * through the app's HTTP client and reads the response as text, JSON or a stream.
 */
public class HttpUtils {

    /**
     * Fallback charset for decoding response bodies as text.
     */
    private static final String CHARSET = "UTF-8";

    /** The url with the form's values appended as its query string. */
    public static String generateGetUrl(String url, ParamsProvider form) {
        // A null form, or one with a null or empty list, leaves the url untouched, with no
        // trailing separator.
        if (form == null || form.listParams() == null || form.listParams().isEmpty()) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        // Keeps an existing query: "a?x=1" becomes "a?x=1&..." while "a" becomes "a?...".
        builder.append(url.contains("?") ? '&' : '?');
        builder.append(RequestParams.encode(form));
        return builder.toString();
    }

    /** The form's values as a url-encoded POST body. */
    public static RequestParams generatePostParams(ParamsProvider form) {
        return new RequestParams(form);
    }

    /** Sets the given text as the request's JSON body. */
    public static void setEntity(HttpPost request, String content) {
        // A null content is sent as an empty JSON body.
        request.setEntity(new StringEntity(content == null ? "" : content, ContentType.APPLICATION_JSON));
    }

    /**
     * Sends the request through the app's shared OkHttp client, so it gets the app's url rewrite
     * and cookies, and hands back the answer as an Apache response with its body read.
     */
    public static HttpResponse execute(HttpUriRequest request) throws ApiException {
        String url = request.getURI().toString();
        HttpClientManager.HttpConfig config = HttpClientManager.getInstance().getConfig();
        if (config != null) {
            // The rewritten url is the one sent and the one reported in HttpStatusException.
            url = config.transformUrl(url);
        }
        Request.Builder builder = new Request.Builder().url(url);
        // Stays null unless the request entity carries a Content-Type header.
        String contentType = null;
        for (Header header : request.getAllHeaders()) {
            builder.addHeader(header.getName(), header.getValue());
        }
        RequestBody body = null;
        if (request instanceof HttpEntityEnclosingRequest) {
            HttpEntity entity = ((HttpEntityEnclosingRequest) request).getEntity();
            // Requests that can carry an entity always get a body, empty when the entity is null,
            // because OkHttp rejects methods such as POST without one; other requests keep a null
            // body, as GET needs.
            byte[] bytes = new byte[0];
            if (entity != null) {
                try {
                    // Reads the whole request entity into memory; a read failure becomes
                    // ApiException.
                    bytes = EntityUtils.toByteArray(entity);
                } catch (IOException e) {
                    throw new ApiException(e);
                }
                if (entity.getContentType() != null) {
                    contentType = entity.getContentType().getValue();
                }
            }
            // A null media type is passed on when the entity has no Content-Type.
            body = RequestBody.create(contentType == null ? null : okhttp3.MediaType.parse(contentType), bytes);
        }
        builder.method(request.getMethod(), body);
        OkHttpClient client = HttpClientManager.getInstance().getClient();
        // The response is closed when this block ends, so its body is copied into a
        // ByteArrayEntity first and the returned response stays readable.
        try (Response response = client.newCall(builder.build()).execute()) {
            BasicHttpResponse result = new BasicHttpResponse(HttpVersion.HTTP_1_1, response.code(), response.message());
            for (String name : response.headers().names()) {
                for (String value : response.headers(name)) {
                    result.addHeader(name, value);
                }
            }
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                ByteArrayEntity entity = new ByteArrayEntity(responseBody.bytes());
                if (responseBody.contentType() != null) {
                    entity.setContentType(responseBody.contentType().toString());
                }
                result.setEntity(entity);
            }
            // The status is checked only after the body was copied; e.g. a 404 throws
            // HttpStatusException(url, 404) and the built response is dropped.
            if (response.code() < 200 || response.code() >= 300) {
                throw new HttpStatusException(url, response.code());
            }
            return result;
        } catch (IOException e) {
            // ApiException is an IOException here, so one raised inside the try lands in this
            // catch and is rethrown unchanged; any other IOException is wrapped.
            if (e instanceof ApiException) {
                throw (ApiException) e;
            }
            throw new ApiException(e);
        }
    }

    public static String responseToString(HttpResponse response) throws DecodeResponseException {
        HttpEntity entity = response.getEntity();
        // No entity reads as the empty string, which the JSON helpers then reject.
        if (entity == null) {
            return "";
        }
        try {
            // A charset named in the entity's Content-Type wins over CHARSET.
            return EntityUtils.toString(entity, CHARSET);
        } catch (IOException e) {
            throw new DecodeResponseException(e);
        }
    }

    public static JSONObject responseToJson(HttpResponse response) throws DecodeResponseException {
        // An empty body or one that is not a JSON object throws DecodeResponseException.
        return stringToJson(responseToString(response));
    }

    public static JSONArray responseToJsonArray(HttpResponse response) throws DecodeResponseException {
        return stringToJsonArray(responseToString(response));
    }

    public static JSONObject stringToJson(String text) throws DecodeResponseException {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            throw new DecodeResponseException(e);
        }
    }

    public static JSONArray stringToJsonArray(String text) throws DecodeResponseException {
        try {
            return new JSONArray(text);
        } catch (JSONException e) {
            throw new DecodeResponseException(e);
        }
    }

    /** The body as a stream for image decoding. */
    public static InputStream responseToStreamForImage(HttpResponse response) throws ApiException {
        HttpEntity entity = response.getEntity();
        if (entity == null) {
            // Unlike responseToString, a missing entity is an error here.
            throw new DecodeResponseException("empty image response");
        }
        try {
            // For responses built by execute this streams the buffered bytes; a read error becomes
            // ApiException.
            return entity.getContent();
        } catch (IOException e) {
            throw new ApiException(e);
        }
    }

    /** The body's length in bytes, or -1 when the response does not say. */
    public static int getContentSize(HttpResponse response) {
        HttpEntity entity = response.getEntity();
        // The entity reports -1 itself when the length is unknown; the long length is narrowed to
        // int.
        return entity == null ? -1 : (int) entity.getContentLength();
    }
}
