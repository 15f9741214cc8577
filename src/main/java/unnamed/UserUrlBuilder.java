/*
 * Builds "<base URL>/users/<id>"; id 42 ends in "/users/42".
 */
package unnamed;

public class UserUrlBuilder {
    public static String buildUserUrl(String prefix, int userId) {
        return String.format("%s/users/%s", ApiHosts.getBaseUrl(prefix), userId);
    }
}
