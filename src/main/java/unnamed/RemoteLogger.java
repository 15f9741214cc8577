/*
 * A singleton LogUploader that sends batches through AliLogClient. buildGroup stamps each entry
 * with LogConfig fields at flush time, so values current at upload time are used, not those at
 * logging time. Static helpers log page lifecycle events and statistics keys.
 */
package unnamed;

import com.vallenix.android.log.remote.AliLogClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemoteLogger extends LogUploader {
    private static volatile RemoteLogger instance;

    /**
     * Checks twice, outside and inside the lock, with a volatile field, so racing threads share
     * one instance.
     */
    public static RemoteLogger getInstance() {
        if (null == instance) {
            synchronized (RemoteLogger.class) {
                if (null == instance) {
                    instance = new RemoteLogger();
                }
            }
        }

        return instance;
    }

    public static void logPageCreate(String topic, Class<?> clazz) {
        // Null tags, so the entry carries only the message.
        getInstance().log(topic, null, String.format("Page %s create", clazz.getName()));
    }

    public static void logPageResume(String topic, Class<?> clazz) {
        // clazz.hashCode() is the hash of the Class object, the same for every instance of that
        // page class.
        getInstance().log(topic, null, String.format("Page %s %s resume", clazz.getName(), clazz.hashCode()));
    }

    public static void logPagePause(String topic, Class<?> clazz) {
        getInstance().log(topic, null, String.format("Page %s %s pause", clazz.getName(), clazz.hashCode()));
    }

    public static void logStatistics(String topic) {
        Map<String, String> tag = new HashMap<>();
        tag.put("key", topic);
        // Logged under the fixed topic "statistics", with the given name as the "key" tag and an
        // empty message.
        getInstance().log("statistics", tag, "");
    }

    @Override
    protected void uploadGroup(LogGroup g) {
        AliLogClient.getInstance().upload(g, 0);
    }

    @Override
    protected LogGroup buildGroup(String topic, List<LogEntry> items) {
        // Reads LogConfig.instance directly, so LogConfig.getInstance() must have run before the
        // first flush.
        LogGroup g = new LogGroup();
        g.setTopic(topic);
        if (null != LogConfig.instance.sessionId) {
            g.setSessionId(LogConfig.instance.sessionId);
        }

        for (LogEntry i : items) {
            // Example: userId 42 adds uid "42"; 0 adds no uid.
            if (LogConfig.instance.userId != 0) {
                i.put("uid", LogConfig.instance.userId + "");
            }
            // Entries are changed in place, and these keys overwrite any tags of the same name.
            i.put("app", LogConfig.instance.appName);
            i.put("app_version", LogConfig.instance.appVersion);
            i.put("device_model", LogConfig.instance.deviceModel);
            i.put("android_version", LogConfig.instance.androidVersion);
            i.put("device", "android");

            g.addEntry(i);
        }
        return g;
    }
}
