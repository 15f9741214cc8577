package unnamed;

/**
 * The user session under the name some callers know it by; all state lives in UserSession.
 */
public class AccountHelper extends UserSession {

    private AccountHelper() {
    }
}
