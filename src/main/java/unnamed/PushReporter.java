/*
 * Sends the device's push token to the server and remembers what was last sent, so repeat reports
 * are skipped. saveAndReport stores the platform type and token with PushRegistrar. report2 then
 * checks login and compares the token, date and notification switch with the cached values in
 * PushReportState before calling the API, and only a successful response updates that cache.
 * Unbind and click reports are sent without handling the result.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.vallenix.android.business.push.PushKeApis;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.Calendar;

//上报信息
public class PushReporter {

    // Private constructor to prevent instantiation
    private PushReporter() {
    }

    private static PushReporter instance;

    // Public method to get the singleton instance
    public static PushReporter getInstance() {
        if (instance == null) {
            synchronized (PushReporter.class) {
                if (instance == null) {
                    instance = new PushReporter();
                }
            }
        }
        return instance;
    }
    /**
     * 保存，并上报token
     */
    public void saveAndReport(final Context context, int pushType, String token) {
        // Registration data is saved even when the report below is skipped.
        PushRegistrar.getInstance().setClientType(pushType);
        PushRegistrar.getInstance().setUserAlias(token);
        report2(context, false, pushType, token);
    }

    /**
     * 上报token到服务端
     */
    public void report2(Context context, boolean forceReport, int pushType, String token) {
        // Nothing is sent while logged out, for a platform type of 0 or less, or for an empty
        // token.
        if (!UserSession.getInstance().isLogin() || pushType <= 0 || StringUtils2.isEmpty((CharSequence) token)) {
            return;
        }

        String lastReportToken = PushReportState.getInstance().getLastReportToken();
        long lastReportTime = PushReportState.getInstance().getLastReportTime();
        int lastReportNotifyStatus = PushReportState.getInstance().getLastReportSwitch();

        //token、时间 ，是否打开了通知引导 与缓存的值是否一致
        if (StringUtils2.equals(token, lastReportToken)
                && isSameDay(lastReportTime, System.currentTimeMillis())
                && lastReportNotifyStatus == getNotifyStatus(context)
                && !forceReport) {
            // Skipped only when the token, calendar day and notification switch all match the last
            // successful report and no force is requested. For example, the same token last
            // reported yesterday is sent again today.
            return;
        }

        final String deviceId = DeviceInfo2.getInstance().getDeviceId();
        // The switch is read again here, and this value is both sent and cached on success.
        final int notifyStatus = getNotifyStatus(context);

        // The request runs on the IO scheduler and its result is handled on the main thread.
        PushKeApis.createApi().report(deviceId, pushType, token, notifyStatus)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver2() {
                    @Override
                    public void onNext(Object i) {
                        // The response is cast to BaseRsp<Boolean> and handled in onRsp.
                        onRsp((BaseRsp<Boolean>) i);
                    }

                    public void onRsp(BaseRsp<Boolean> baseRsp) {
                        super.onNext(baseRsp);
                        if (baseRsp != null) {
                            // Only success updates the cache. A failed or null response leaves it
                            // unchanged, so the next call sends again.
                            if (baseRsp.isSuccess()) {
                                //上报成功
                                PushLogger.logReportSuccess(deviceId, pushType, token, notifyStatus);
                                PushReportState.getInstance().setLastReportToken(token);
                                PushReportState.getInstance().setLastReportTime(System.currentTimeMillis());
                                PushReportState.getInstance().setLastReportSwitch(notifyStatus);
                            } else {
                                //上报失败
                                PushLogger.logReportFailed(baseRsp.getCode(), baseRsp.getMsg());
                            }
                        }
                    }
                });
    }

    //解绑
    void unbindPush(long userId, String token) {
        // Empty tokens are not sent.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        PushKeApis.createApi().unbind(userId, token)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe();
    }

    public void reportClick(long pushId, String pushToken) {
        PushKeApis.createApi().click(pushId, pushToken)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe();
    }

    // 上报时，是否打开了通知，1=是 0=否
    private int getNotifyStatus(Context context) {
        NotificationManagerCompat notifyPromptChecker = NotificationManagerCompat.from(context.getApplicationContext());
        return notifyPromptChecker.areNotificationsEnabled() ? 1 : 0;
    }

    /**
     * Compares year and day of year in the default time zone, so two times on the same calendar
     * date match whatever their hour.
     */
    private boolean isSameDay(long time1, long time2) {
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        calendar1.setTimeInMillis(time1);
        calendar2.setTimeInMillis(time2);
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
    }
}
