/*
 * Reports a login failure through RemoteLogger as a login_fail log that carries the event name and
 * failureInfo.
 */
package unnamed;

import java.util.Collections;

/**
 * 登录失败埋点。
 */
public class LoginFailureTracker {

    public static void logLoginFailure(String event, String failureInfo) {
        RemoteLogger.getInstance().log("login_fail", Collections.singletonMap(
                "event", event), failureInfo);
    }
}
