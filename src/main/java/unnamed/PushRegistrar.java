/*
 * A singleton that picks one push SDK by device brand, registers with it once per instance, and
 * passes the resulting token to PushReporter. Set the app keys through the setters before calling
 * init. init reads the Heytap keys to choose its branch, and the Xiaomi fallback reads the Mi
 * keys. init also registers a local receiver that reports on login, and on logout clears the saved
 * report state and unbinds. The Heytap and vivo paths fall back to Xiaomi registration when their
 * SDK reports no support.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

/**
 * Registers the push token on third party push platform.
 */

public class PushRegistrar {
    /**
     * Created lazily by getInstance with double-checked locking.
     */
    private static PushRegistrar instance;
    private boolean initialized;// 防重复注册，1个app进程应该只注册一次

    private PushRegistrar(){}

    public static PushRegistrar getInstance(){
        if(instance == null){
            synchronized (PushRegistrar.class){
                if(instance == null){
                    instance = new PushRegistrar();
                }
            }
        }
        return instance;
    }

    /**
     * clientType and userAlias are read when the login broadcast arrives, not at init, so later
     * setter calls still change what login reports send.
     */
    private int clientType;
    private String userAlias;
    private String miAppId;
    private String miAppKey;
    private String heytapAppKey;
    private String heytapAppSecret;

    public void setClientType(int clientType){
        this.clientType = clientType;
    }

    public void setUserAlias(String userAlias){
        this.userAlias = userAlias;
    }

    public String getUserAlias(){
        return userAlias;
    }

    public void setMiAppId(String miAppId){
        this.miAppId = miAppId;
    }

    public void setMiAppKey(String miAppKey){
        this.miAppKey = miAppKey;
    }

    public void setHeytapAppKey(String heytapAppKey){
        this.heytapAppKey = heytapAppKey;
    }

    public void setHeytapAppSecret(String heytapAppSecret){
        this.heytapAppSecret = heytapAppSecret;
    }

    public void init(Context context){
        // The flag is set before registration starts. A second call therefore returns at once,
        // even if the first registration failed or is still pending on a background thread or in a
        // callback.
        if(initialized){
            return;
        }
        initialized = true;
        registerLoginReceiver(context);
        // The branches are exclusive and checked in this order. An Oppo or OnePlus device lacking
        // either Heytap key skips Heytap and falls through to the later branches.
        if(BrandUtils.isHuawei()){
            registerHuawei(context);
        }else if((BrandUtils.isOppo() || BrandUtils.isOnePlus()) && !StringUtils2.isEmpty(heytapAppKey) && !StringUtils2.isEmpty(heytapAppSecret)){
            // 注册 Heytap 推送（oppo、一加）
            registerHeytap(context);
        }else if(BrandUtils.isVivo()){
            registerVivo(context);
        }else{// 其它机型都会走到这里
            registerXiaomi(context);
        }
    }

    private void registerLoginReceiver(final Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.account.login");
        intentFilter.addAction("user.logout");
        LocalBroadcast.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter above admits only these two actions, so the switch covers every
                // action this receiver gets.
                switch (intent.getAction()) {
                    case "action.account.login":
                        PushReporter.getInstance().report2(context, true, clientType, userAlias);
                        break;
                    case "user.logout":
                        // 登出时，清除上报成功数据
                        PushReportState.getInstance().reset();
                        // A missing uid extra defaults to 0, which skips the unbind.
                        int oldUid = intent.getIntExtra("uid", 0);
                        // 登出时解绑旧用户
                        if (oldUid != 0) {
                            PushReporter.getInstance().unbindPush(oldUid, userAlias);
                        }
                        break;
                }
            }
        }, intentFilter);
    }

    private void registerHuawei(final Context context) {
        // 华为注册push
        new Thread() {
            @Override
            public void run() {
                try {
                    // The app id is read from the AGConnect config under the key client/app_id.
                    String appId = AGConnectServicesConfig.fromContext(context).getString("client/app_id");
                    String token = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
                    PushTokenReporter.reportToken(context, token);
                } catch (ApiException e) {
                    PushTokenReporter.reportError(e);
                }
            }
        }.start();
    }

    private void registerHeytap(final Context context) {
        // init must run before isSupportPush and register. An unsupported device falls back to
        // Xiaomi registration.
        HeytapPushManager.init(context, true);
        if (!HeytapPushManager.isSupportPush()) {//oppo注册支持
            registerXiaomi(context);
            return;
        }
        HeytapPushManager.register(context, heytapAppKey, heytapAppSecret, new ICallBackResultService() {
            @Override
            public void onRegister(int responseCode, String registerID) {
                // Response code 0 counts as success, and the register ID is logged, saved and
                // reported under code 4. Any other code is only logged.
                if (responseCode == 0) {
                    PushLogger.logPushRegistered(4, registerID);
                    PushReporter.getInstance().saveAndReport(context, 4, registerID);
                } else {//注册失败
                    PushLogger.logPushRegisterFailed(4, responseCode, registerID);
                }

            }

            // ICallBackResultService requires the remaining callbacks, and they take no action
            // here.
            @Override
            public void onUnRegister(int responseCode) {

            }

            @Override
            public void onSetPushTime(int responseCode, String s) {

            }

            @Override
            public void onGetPushStatus(int code, int status) {

            }

            @Override
            public void onGetNotificationStatus(int code, int status) {

            }
        });
    }

    private void registerVivo(final Context context) {
        PushClient.getInstance(context).initialize();
        if (!PushClient.getInstance(context).isSupport()) {//vivo注册支持
            registerXiaomi(context);
            return;
        }
        // The SDK passes a state code to the callback. onVivoTurnedOn treats 0 as success and only
        // then reads the reg id from the client.
        PushClient.getInstance(context).turnOnPush(state -> onVivoTurnedOn(context, state));
    }

    private static void onVivoTurnedOn(final Context context, final int state) {
        if(state == 0){
            String regId = PushClient.getInstance(context).getRegId();
            PushLogger.logPushRegistered(5, regId);
            PushReporter.getInstance().saveAndReport(context, 5, regId);
        }else{
            // 其它错误码
            PushLogger.logPushRegisterFailed(5, state, null);
        }
    }

    private void registerXiaomi(Context context){
        // Registration runs only in the process whose name equals the package name, so the app's
        // secondary processes skip Mi push registration.
        if(isMainProcess(context)){
            MiPushClient.registerPush(context, miAppId, miAppKey);
        }
    }

    private boolean isMainProcess(Context context){
        ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        // A null or empty process list returns false, which skips Xiaomi registration entirely.
        if(CollectionUtils.isEmpty(processes)){
            return false;
        }
        String packageName = context.getPackageName();
        int pid = android.os.Process.myPid();
        for(ActivityManager.RunningAppProcessInfo process : processes){
            // A process must match both the current pid and the package name, which is the default
            // process name of an app's main process.
            if(process.pid == pid && packageName.equals(process.processName)){
                return true;
            }
        }
        return false;
    }
}
