package unnamed;

/**
 * The user session under the name some callers know it by; all state lives in UserSession.
 */
public class UserManager extends UserSession {

    private UserManager() {
    }
}
