/*
 * Base URLs are read once from ApiHosts when the class initializes and stay fixed afterwards.
 */
package unnamed;

public class ShenlunBaseUrls {

    public static final String baseUrl = ApiHosts.getApiBaseUrl();
    public static final String shenlunUrl = baseUrl + "/shenlun";

}
