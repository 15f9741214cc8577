// Stand-in for android.net.http.AndroidHttpClient (Android's legacy Apache HTTP client), which the SDK 35 platform jar no longer holds.
package android.net.http;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

import java.io.IOException;

import okhttp3.HttpUrl;
import unnamed.ApiHosts;

/**
 * An HTTP client sending the given user agent, over Apache HttpClient. With the base URL set, a
 * request goes there as the app's OkHttp clients' do ({@link ApiHosts#redirect}).
 */
public final class AndroidHttpClient {

    private final CloseableHttpClient client;

    private AndroidHttpClient(String userAgent) {
        client = HttpClients.custom().setUserAgent(userAgent).build();
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        return new AndroidHttpClient(userAgent);
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        HttpUrl url = HttpUrl.get(request.getURI());
        HttpUrl target = url != null ? ApiHosts.redirect(url) : null;
        if (target != null && request instanceof HttpRequestBase) {
            ((HttpRequestBase) request).setURI(target.uri());
            request.setHeader(ApiHosts.ORIGINAL_HOST_HEADER, url.host());
        }
        return client.execute(request);
    }

    public void close() {
        try {
            client.close();
        } catch (IOException e) {
            // closing releases the connections; nothing is left to do when it fails
        }
    }
}
