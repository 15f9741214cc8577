/*
 * Holds process-wide user, session, app and device fields that RemoteLogger reads directly from
 * instance and stamps onto uploaded log entries; the setters chain. instance stays null until
 * getInstance first runs. setUploadEnabled is the only setter with a side effect: it makes
 * AliLogClient refresh its upload state.
 */
package unnamed;

import com.vallenix.android.log.remote.AliLogClient;

public class LogConfig {

    static LogConfig instance;

    /**
     * RemoteLogger treats 0 as "no user" and omits the uid then.
     */
    long userId;
    String sessionId;
    String appName;
    String appVersion;
    String deviceModel;
    String androidVersion;

    public boolean uploadEnabled = true;

    private LogConfig() {
    }

    /**
     * Checks twice, outside and inside the lock, so only one instance is created when threads race
     * here.
     */
    public static LogConfig getInstance() {
        if (null == instance) {
            synchronized (LogConfig.class) {
                if (null == instance) {
                    instance = new LogConfig();
                }
            }
        }
        return instance;
    }

    public LogConfig setUserId(long userId) {
        this.userId = userId;
        return this;
    }

    public LogConfig setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public LogConfig setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public LogConfig setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public LogConfig setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
        return this;
    }

    public LogConfig setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
        return this;
    }

    public LogConfig setUploadEnabled(boolean enabled) {
        uploadEnabled = enabled;
        // The client refreshes its upload state after the flag has been updated, so it reads the
        // new value.
        AliLogClient.getInstance().refreshUploadState();
        return this;
    }
}
