/*
 * Recovers from 401 responses by refreshing cookies. OkHttp calls the authenticator built here on
 * a 401. For URLs on the listed hosts, it calls the current-user endpoint on a separate client,
 * whose response goes through that client's cookie jar, and then hands the request back to be
 * retried. Each attempt and its outcome are sent to RemoteLogger under "recover_cookie".
 * HttpClientFactory calls logRecoverySuccess for every response, and it records the retried call's
 * final status when the request carries a String tag.
 */
package unnamed;

import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Authenticator;
import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;
import io.reactivex.Observable;

public class CookieRefresher {
    /**
     * needsCookieRefresh matches these as substrings of the full request URL; a URL containing
     * none of them is never refreshed.
     */
    private static final Set<String> trustedHosts = new HashSet<String>() {{
        add("tiku.mainsite.example");
        add("login.mainsite.example");
        add("comet.mainsite.example");

        add("tiku.testsite.example");
        add("login.testsite.example");
        add("comet.testsite.example");
    }};

    /**
     * defaultBuilder installs this on every client. OkHttp retries with the Request it returns, or
     * gives up on null.
     */
    static Authenticator authenticator() {
        return (route, response) -> authenticateRequest(route, response);
    }

    private static Request authenticateRequest(Route route, Response response) throws IOException {
        // A request already retried after a refresh is not refreshed again.
        if (response.priorResponse() != null) {
            return null;
        }
        return refreshAuthRequest(response.request());
    }

    /**
     * Being synchronized on the class, concurrent 401s run their refresh calls one after another.
     * Returns null when the URL is not covered or the refresh call fails.
     */
    static synchronized Request refreshAuthRequest(Request request) throws IOException {
        if (!needsCookieRefresh(request.url().toString())) {
            return null;
        }

        Request csrfRequest = new Request.Builder()
                .url("https://login.mainsite.example/api/users/current")
                .build();

        // Authenticator.NONE means a 401 from the current-user endpoint cannot re-enter this
        // method.
        OkHttpClient client = HttpClientFactory
                .buildClient(builder -> disableAuthenticator(builder));
        // Only cookie names are captured before and after, so a failed refresh log shows which
        // cookies the jar held without their values.
        String beforeUrl = cookieHeader(client, csrfRequest.url());

        Response csrfResponse = client.newCall(csrfRequest).execute();
        csrfResponse.close();

        String identity = request.tag(String.class);
        // Integer division keeps any 2xx: 204 / 100 = 2 passes, while 302 / 100 = 3 and 401 / 100
        // = 4 count as failure.
        if (csrfResponse.code() / 100 != 2) {
            String afterUrl = cookieHeader(client, csrfRequest.url());
            logRecovery(request, identity, csrfResponse.code(), "fail with before refresh cookie : " + beforeUrl + "\n after refresh cookie" + afterUrl);
            return null;
        }
        if (identity == null) {
            identity = currentTimestamp();
        }

        logRecovery(request, identity, -2, "request_again");
        // A request that already has a String tag is retried as is. Otherwise a copy is tagged
        // with the timestamp, because logRecoverySuccess skips untagged requests.
        if (request.tag(String.class) != null) {
            return request;
        }

        Request.Builder newRequest = request.newBuilder();
        tagRequest(newRequest, identity);
        return newRequest.build();
    }

    private static OkHttpClient.Builder disableAuthenticator(OkHttpClient.Builder builder) {
        return builder.authenticator(Authenticator.NONE);
    }

    // 只记录 cookie 名称，不记录其值
    private static String cookieHeader(OkHttpClient client, HttpUrl httpUrl) {
        StringBuilder builder = new StringBuilder();
        if (client.cookieJar() != null) {
            List<Cookie> cookies = client.cookieJar().loadForRequest(httpUrl);
            if (cookies != null) {
                for (Cookie s : cookies) {
                    builder.append(s.name());
                    builder.append(";");
                }
            }
        }

        return builder.toString();
    }

    private static boolean needsCookieRefresh(String url) {
        if (url == null) {
            return false;
        }

        if (url.contains("/api/users/current")) {
            return false;
        }

        // any() stops at the first matching host, and blockingGet waits for the result on the
        // calling thread.
        return Observable.fromIterable(trustedHosts).any(url::contains).blockingGet();
    }

    private static String currentTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    private static void tagRequest(Request.Builder request, String identity) {
        request.tag(String.class, identity);
    }

    /**
     * Returns without logging when the String tag is null or empty, so only tagged requests
     * produce an "ok" entry.
     */
    static void logRecoverySuccess(Response response) {
        String identity = response.request().tag(String.class);
        if (TextUtils.isEmpty(identity)) {
            return;
        }

        logRecovery(response.request(), identity, response.code(), "ok");
    }

    private static void logRecovery(Request request, String identity, int statusCode, String message) {
        Map<String, String> properties = new HashMap<>();
        properties.put("url", request.url().toString());
        properties.put("code", String.valueOf(statusCode));
        properties.put("method", request.method());
        properties.put("identity", identity);
        RemoteLogger.getInstance().log("recover_cookie", properties, message);

        upload("recover_cookie", properties, message);
    }

    private static void upload(String key, Map<String, String> props, String error) {
    }
}
