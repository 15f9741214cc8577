/*
 * Lets a caller handle a route path before normal navigation.
 */
package unnamed;

public interface RouterInterceptor {
    boolean onRouterIntercept(String path);
}
