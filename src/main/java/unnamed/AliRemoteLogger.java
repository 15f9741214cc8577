/*
 * Turns a topic and its log entries into one LogGroup and sends it through AliLogClient on channel
 * 1, using a single instance shared by all callers. buildGroup reads LogConfig.instance every time
 * it runs, so that config must be set before anything is logged. It also writes the device and app
 * fields into the caller's LogEntry objects themselves before adding them to the group.
 */
package unnamed;

import com.vallenix.android.log.remote.AliLogClient;

import java.util.List;

/**
 * 阿里云日志服务上报器。
 *
 * <p>继承 {@link LogUploader}，只负责两件事：
 * <ol>
 *   <li>{@link #buildGroup(String, List)} —— 设置 session_id，并为每条日志添加设备与应用字段（device、device_model、version、os_version、app、uid）。
 *   <li>{@link #uploadGroup(LogGroup)} —— 交给 {@link AliLogClient} 上传。
 * </ol>
 */
public class AliRemoteLogger extends LogUploader {

    private static AliRemoteLogger instance;

    private AliRemoteLogger() {
    }

    public static AliRemoteLogger getInstance() {
        if (instance == null) {
            synchronized (AliRemoteLogger.class) {
                if (instance == null) {
                    instance = new AliRemoteLogger();
                }
            }
        }
        return instance;
    }

    // ==================== 实现模板方法 ====================

    @Override
    protected void uploadGroup(LogGroup logGroup) {
        // 通道 1
        AliLogClient.getInstance().upload(logGroup, 1);
    }

    @Override
    protected LogGroup buildGroup(String topic, List<LogEntry> entries) {
        LogGroup logGroup = new LogGroup();
        logGroup.setTopic(topic);

        // A group gets a session id only when one is configured; otherwise the id is left unset.
        if (LogConfig.instance.sessionId != null) {
            logGroup.setSessionId(LogConfig.instance.sessionId);
        }

        for (LogEntry entry : entries) {
            // 注入设备和应用全局字段
            entry.put("device", "android");
            entry.put("device_model", LogConfig.instance.deviceModel);
            entry.put("version", LogConfig.instance.appVersion);
            entry.put("os_version", LogConfig.instance.androidVersion);
            entry.put("app", LogConfig.instance.appName);
            // uid is left out while userId is 0, so entries built in that state carry no uid
            // field.
            if (LogConfig.instance.userId != 0) {
                entry.put("uid", LogConfig.instance.userId + "");
            }
            logGroup.addEntry(entry);
        }

        return logGroup;
    }
}
