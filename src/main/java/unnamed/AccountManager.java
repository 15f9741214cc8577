package unnamed;

/**
 * The user session under the name some callers know it by; all state lives in UserSession.
 */
public class AccountManager extends UserSession {

    private AccountManager() {
    }
}
