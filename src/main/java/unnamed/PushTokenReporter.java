/*
 * Handles the outcome of the HMS token fetch. A non-empty token is logged and passed to
 * PushReporter.saveAndReport under code 3. An empty token or an exception is logged as a failure
 * under the same code, with the ApiException status code and message when available and -1
 * otherwise.
 */
package unnamed;

import android.content.Context;

import com.huawei.hms.common.ApiException;

/**
 * 上报第三方推送平台token的工具类
 */

public class PushTokenReporter {
    public static void reportToken(Context context, String token){
        if(StringUtils2.isEmpty(token)){
            PushLogger.logPushRegisterFailed(3, -1L, "token is empty");
        }else{
            PushLogger.logPushRegistered(3, token);
            PushReporter.getInstance().saveAndReport(context, 3, token);
        }
    }

    public static void reportError(Exception e){
        if(e instanceof ApiException){
            ApiException e2 = (ApiException)e;
            PushLogger.logPushRegisterFailed(3, e2.getStatusCode(), e2.getMessage());
        }else{
            PushLogger.logPushRegisterFailed(3, -1L, null);
        }
    }
}
