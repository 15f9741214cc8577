package unnamed;

/**
 * Holds the optional provider that maps an API tag to a base URL. With no provider registered,
 * the APIs use their own base URLs.
 */
public class ApiUrlConfig {

    private static final ApiUrlConfig INSTANCE = new ApiUrlConfig();

    private Callback2<String, Object> urlProvider;

    public static ApiUrlConfig getInstance() {
        return INSTANCE;
    }

    public Callback2<String, Object> getUrlProvider() {
        return urlProvider;
    }
}
