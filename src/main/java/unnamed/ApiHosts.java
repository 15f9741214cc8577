package unnamed;

import java.net.URI;

import okhttp3.HttpUrl;

/**
 * 接口、静态资源与网页的 host。
 * <p>
 * 设置了系统属性 {@value #BASE_URL_PROPERTY}（如 "http://127.0.0.1:8080"）时，接口与网页的地址都指向它，
 * 否则用下面的默认 host。代码里写死其他 host 的请求由 {@link #redirect(HttpUrl)} 在发出时改指向它。
 */
public class ApiHosts {

    public static final String BASE_URL_PROPERTY = "vallenix.api.baseUrl";

    /**
     * 设置时（如 "http://127.0.0.1:8081"），websocket 连接改指向它，否则与其他请求一样
     */
    public static final String WEBSOCKET_URL_PROPERTY = "vallenix.api.websocketUrl";

    /**
     * 改指向本机地址的请求在此 header 里带上它原本的 host
     */
    public static final String ORIGINAL_HOST_HEADER = "X-Original-Host";

    /**
     * root() joins this to a host when no override is set.
     */
    private static final String SCHEME = "https://";
    private static final String API_HOST = "tiku.site.example";
    private static final String FALLBACK_HOST = "tiku-backup.site.example";
    private static final String WEB_HOST = "www.site.example";
    private static final String CDN_HOST = "cdn.site.example";
    private static final String STATIC_HOST = "static.site.example";
    private static final String GWY_RECEPTION_HOST = "gwy-reception.site.example";

    /**
     * Holds the two hosts that can be replaced at runtime. The static methods read them through
     * this instance.
     */
    private static final ApiHosts INSTANCE = new ApiHosts();

    /**
     * 由 CDN 配置下发，替换默认值
     */
    private volatile String imageHost = STATIC_HOST;
    /**
     * Like imageHost, it can be replaced at runtime. It is volatile so that a host set on one
     * thread is seen by URLs built on other threads.
     */
    private volatile String tikuHost = API_HOST;

    public static ApiHosts getInstance() {
        return INSTANCE;
    }

    public void setImageHost(String imageHost) {
        // Null or empty values are ignored, so the current host is kept.
        if (!CollectionUtils2.isEmpty(imageHost)) {
            this.imageHost = imageHost;
        }
    }

    public void setTikuHost(String tikuHost) {
        if (!CollectionUtils2.isEmpty(tikuHost)) {
            this.tikuHost = tikuHost;
        }
    }

    /**
     * 配置的本机地址，未配置时为 null
     */
    private static String baseUrlOverride() {
        // The property is read on every call, so a change takes effect for the next URL built.
        String url = System.getProperty(BASE_URL_PROPERTY);
        if (CollectionUtils2.isEmpty(url)) {
            return null;
        }
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    private static String root(String host) {
        String override = baseUrlOverride();
        // The override replaces scheme and host together, so with it set every root points at the
        // same address whichever host was asked for.
        return override != null ? override : SCHEME + host;
    }

    // ---------------- 接口 ----------------

    public static String getHost() {
        return root(API_HOST);
    }

    /**
     * 某个考试（题库前缀）的接口根地址
     */
    public static String getHost(String prefix) {
        // E.g. prefix "xyz" gives "<root>/android/xyz".
        return getHost() + "/android/" + prefix;
    }

    /**
     * This getter and the ones that follow, up to getHostUrl(String), only forward to getHost or
     * getHost(String).
     */
    public static String getDefaultHost() {
        return getHost();
    }

    public static String getBaseHost() {
        return getHost();
    }

    public static String getBaseUrl() {
        return getHost();
    }

    public static String getBaseUrl(String prefix) {
        return getHost(prefix);
    }

    public static String getApiHost() {
        return getHost();
    }

    public static String getApiHost(String prefix) {
        return getHost(prefix);
    }

    public static String getApiBaseUrl() {
        return getHost();
    }

    public static String getApiUrl(String path) {
        return getHost(path);
    }

    public static String getApiPrefix(String tiCourse) {
        return getHost(tiCourse);
    }

    public static String getCourseUrl(String tiCourse) {
        return getHost(tiCourse);
    }

    public static String getCategoryHost(String catePath) {
        return getHost(catePath);
    }

    public static String getHostUrl() {
        return getHost();
    }

    public static String getHostUrl(String type) {
        return getHost(type);
    }

    public static String apiHost() {
        return getHost() + "/api";
    }

    public static String appHost(String appName) {
        return getHost(appName);
    }

    public static String getSolutionHost(String path) {
        // Uses "/api/" rather than "/android/", e.g. "a/b" gives "<root>/api/a/b".
        return getHost() + "/api/" + path;
    }

    public static String getTikuHost() {
        // tikuHost starts out equal to the API host, so this matches getHost until setTikuHost
        // changes it.
        return root(INSTANCE.tikuHost);
    }

    public static String getTikuBaseUrl() {
        return getTikuHost();
    }

    public static String getTikuApiHost() {
        return getTikuHost();
    }

    public static String getTiHost() {
        return getTikuHost();
    }

    public static String getTiBaseUrl() {
        return getTikuHost();
    }

    public static String getTiApiUrl() {
        return getTikuHost();
    }

    public static String getGwyReceptionHost() {
        return root(GWY_RECEPTION_HOST);
    }

    /**
     * 主 host 不可用时改用的 host
     */
    public static String getFallbackHost() {
        return root(FALLBACK_HOST);
    }

    // ---------------- 静态资源与网页 ----------------

    public static String cdnHost() {
        return root(CDN_HOST);
    }

    public static String getCdnHost(String path) {
        return cdnHost() + "/api/" + path;
    }

    public static String getStaticHost() {
        // Uses the runtime image host, which setImageHost may have replaced.
        return root(INSTANCE.imageHost);
    }

    public static String getWebUrl() {
        return root(WEB_HOST);
    }

    /**
     * 设置了本机地址时，url 改到该地址上，path 与 query 不变；未设置或 url 已在该地址上时返回 null。
     */
    public static HttpUrl redirect(HttpUrl url) {
        String override = baseUrlOverride();
        // An override that HttpUrl cannot parse counts as no override, and the result is then
        // null.
        return redirect(url, override != null ? HttpUrl.parse(override) : null);
    }

    /**
     * websocket 连接：设置了 {@value #WEBSOCKET_URL_PROPERTY} 时改到该地址上，否则同 {@link #redirect(HttpUrl)}。
     */
    public static HttpUrl redirectWebSocket(HttpUrl url) {
        // With the property unset, the default "" parses to null and the general override is used.
        HttpUrl base = HttpUrl.parse(System.getProperty(WEBSOCKET_URL_PROPERTY, ""));
        return base == null ? redirect(url) : redirect(url, base);
    }

    private static HttpUrl redirect(HttpUrl url, HttpUrl base) {
        // A URL already on the same host and port gives null, so a URL that has already been
        // rewritten is not rewritten again.
        if (base == null || url == null || (url.host().equals(base.host()) && url.port() == base.port())) {
            return null;
        }
        // Only scheme, host and port are swapped; the path and query stay those of the original
        // URL.
        return url.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }

    // ---------------- 判断 ----------------

    /**
     * url 的 host 是否为接口的 host（含配置的本机地址）
     */
    public static boolean isApiHost(String url) {
        String host = hostOf(url);
        if (host == null) {
            return false;
        }
        String override = baseUrlOverride();
        // The override matches by host alone, so any port on that host counts.
        if (override != null && host.equals(hostOf(override))) {
            return true;
        }
        // The constant API host and the current tiku host both count, as do the fallback and
        // reception hosts.
        return host.equals(API_HOST) || host.equals(INSTANCE.tikuHost) || host.equals(FALLBACK_HOST)
                || host.equals(GWY_RECEPTION_HOST);
    }

    public static boolean isApiUrl(String url) {
        return isApiHost(url);
    }

    public static boolean isStaticHost(String url) {
        String host = hostOf(url);
        // The base-URL override is not consulted here.
        return host != null && (host.equals(INSTANCE.imageHost) || host.equals(STATIC_HOST) || host.equals(CDN_HOST));
    }

    private static String hostOf(String url) {
        if (url == null) {
            return null;
        }
        try {
            // getHost returns null for a URL without an authority, such as a relative path, and a
            // malformed URL is caught, so both read as no host.
            return new URI(url).getHost();
        } catch (Exception e) {
            return null;
        }
    }
}
