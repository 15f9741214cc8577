package unnamed;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

/**
 * Logs the user in to and out of the IM SDK.
 */
public class TimAccountManager {

    public static void login2(String identifier, String userSig, TIMCallBack callBack) {
        TIMManager.getInstance().login(identifier, userSig, callBack);
    }

    public static void logout2(TIMCallBack callBack) {
        TIMManager.getInstance().logout(callBack);
    }
}
