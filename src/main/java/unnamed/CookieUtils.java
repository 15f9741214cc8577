/*
 * Formats cookies as a Cookie header value and creates a CookieJar that stores and loads cookies
 * through the HttpClientManager config.
 */
package unnamed;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookieUtils {
    /**
     * Joins name=value pairs with "; " in list order and drops attributes such as path or expiry.
     * For example, a=1 and b=2 give "a=1; b=2", and an empty list gives "".
     */
    public static String toCookieHeader(List<Cookie> cookies) {
        StringBuilder cookieHeader = new StringBuilder();
        int size = cookies.size();
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                cookieHeader.append("; ");
            }
            Cookie cookie = cookies.get(i);
            cookieHeader.append(cookie.name()).append('=').append(cookie.value());
        }
        return cookieHeader.toString();
    }

    /**
     * 返回通过HttpClientManager的配置读写Cookie的CookieJar
     */
    static CookieJar createCookieJar() {
        return new CookieJar() {
            // The url is ignored, so cookies from every response go into one store.
            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                HttpClientManager.getInstance()
                        .getConfig()
                        .saveCookies(cookies);
            }

            // Likewise, every request gets the same cookies whatever its host.
            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                return HttpClientManager.getInstance()
                        .getConfig()
                        // 最终产出为Cookie instance的List
                        .getCookies();
            }
        };
    }
}
