/*
 * Route type codes are valid only from 0 to 2 inclusive.
 */
package unnamed;

public interface RouteTypeChecker {
    static boolean isValidType(int type) {
        return type >= 0 && type <= 2;
    }
}
