/*
 * OkHttp interceptor that retries a request once against a fallback host when the primary API
 * answers 404. Only URLs that begin with ApiUrls.getBaseUrl() qualify. The retry swaps
 * ApiUrls.getHost() for ApiHosts.getFallbackHost(), and the failed path is reported to
 * RemoteLogger before the new request is built.
 */
package unnamed;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ApiFallbackInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        if (isNotFound(request, response)) {
            request = rewriteUrl(chain.request());
            // The first response is closed before the second proceed so that its body and
            // connection are released. The retry's response is returned whatever its code.
            response.close();
            response = chain.proceed(request);
        }
        return response;
    }

    private static boolean isNotFound(Request request, Response response) {
        return response != null && response.code() == 404
                && request != null && request.url() != null
                && request.url().toString().startsWith(ApiUrls.getBaseUrl());
    }

    private static Request rewriteUrl(Request request){
        if (request != null && request.url() != null) {
            String apiUrl = request.url().toString();
            if (CollectionUtils2.isEmpty(apiUrl)) {
                return request;
            }
            // The replacement is computed from the full URL, so the retry keeps its query string.
            // Only the logged copy below is cut at the first question mark.
            String newUrl = apiUrl.replace(ApiUrls.getHost(), ApiHosts.getFallbackHost());
            if (apiUrl.contains("?")) {
                apiUrl = apiUrl.substring(0, apiUrl.indexOf("?"));
            }

            Map log = new HashMap();
            log.put("page", AppRuntime.getInstance().getActivity() + "");
            RemoteLogger.getInstance().log("KYApiHostLogic", log, "apiUrl=" + apiUrl);
            request = request.newBuilder().url(newUrl).build();
        }
        return request;
    }
}
