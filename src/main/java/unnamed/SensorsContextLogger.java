/*
 * Keeps a client_context_id tied to the analytics SDK's preset properties and reports each new id
 * together with a snapshot of those properties. It is a singleton LogUploader that sends groups on
 * channel 2, and its buildGroup passes entries through without adding device fields. stopChecker
 * drives the cycle: PresetContextCache compares the user id, the cache age and the preset
 * properties with its last snapshot. When any of these differ, regenerate stores the new snapshot,
 * derives a new id and logs it through this same singleton.
 */
package unnamed;

import com.vallenix.android.log.remote.AliLogClient;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 神策预置属性 Context 数据上报器。
 *
 * <p>维护一份 {@code client_context_id}：
 * <ul>
 *   <li>用户切换、预置属性变更或超过 10 分钟时重新生成，并上报一次预置属性快照。</li>
 * </ul>
 */
public class SensorsContextLogger extends LogUploader {

    private static SensorsContextLogger instance;
    private final PresetContextCache presetCache = new PresetContextCache();

    private SensorsContextLogger() {
    }

    public static SensorsContextLogger getInstance() {
        if (instance == null) {
            synchronized (SensorsContextLogger.class) {
                if (instance == null) {
                    instance = new SensorsContextLogger();
                }
            }
        }
        return instance;
    }

    /**
     * 检查神策预置属性是否变化，必要时重新生成 client_context_id。
     */
    public void stopChecker() {
        presetCache.refreshIfChanged();
    }

    /** 当前的 client_context_id；无可上报字段时返回 null。 */
    public String getClientContextId() {
        // Null until the first refresh with a non-empty snapshot, and null again after any refresh
        // whose snapshot was empty.
        return presetCache.getClientContextId();
    }

    // ==================== 实现模板方法 ====================

    @Override
    protected void uploadGroup(LogGroup logGroup) {
        // 通道 2
        AliLogClient.getInstance().upload(logGroup, 2);
    }

    @Override
    protected LogGroup buildGroup(String topic, List<LogEntry> entries) {
        LogGroup logGroup = new LogGroup();
        logGroup.setTopic(topic);

        if (LogConfig.instance.sessionId != null) {
            logGroup.setSessionId(LogConfig.instance.sessionId);
        }

        for (LogEntry entry : entries) {
            logGroup.addEntry(entry);
        }

        return logGroup;
    }

    // ==================== 预置属性快照缓存（内部类） ====================

    /**
     * 维护神策预置属性快照，并在变更/超时时生成新的 {@code client_context_id}。
     *
     * <p>{@link #regenerate(JSONObject)} 会通过 {@link SensorsContextLogger} 上报一次快照。
     */
    static class PresetContextCache {
        /**
         * Ten minutes, which is 600000 ms; an id older than this is replaced even if nothing else
         * changed.
         */
        private static final long CACHE_TTL_MILLIS = TimeUnit.MINUTES.toMillis(10);
        private long uid;
        private String clientContextId;
        private JSONObject presetProperties;
        private long cachedAtMillis;

        private PresetContextCache() {
        }

        public String getClientContextId() {
            return clientContextId;
        }

        /**
         * Checks run in this order: with no config it does nothing; a new user id or no snapshot
         * yet regenerates; an expired snapshot regenerates. Otherwise the snapshots are compared
         * by size and then key by key.
         */
        public void refreshIfChanged() {
            if (LogConfig.instance == null) {
                return;
            }
            if (uid != LogConfig.instance.userId || presetProperties == null) {
                regenerate(SensorsDataAPI.sharedInstance().getPresetProperties());
                return;
            }

            if (System.currentTimeMillis() - cachedAtMillis > CACHE_TTL_MILLIS) {
                regenerate(SensorsDataAPI.sharedInstance().getPresetProperties());
                return;
            }

            JSONObject currentPresetProperties = SensorsDataAPI.sharedInstance().getPresetProperties();
            try {
                // A key present in the current set but missing from the cached one makes
                // presetProperties.get throw JSONException. The catch below turns that, like any
                // other JSON error, into a regenerate.
                if (presetProperties.length() != currentPresetProperties.length()) {
                    regenerate(currentPresetProperties);
                    return;
                }
                Iterator<String> iterator = currentPresetProperties.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    Object currentValue = currentPresetProperties.get(key);
                    Object cachedValue = presetProperties.get(key);
                    // Identity is checked first, so equal references skip equals. A changed value
                    // regenerates from a fresh getPresetProperties call rather than from the copy
                    // read above.
                    if (currentValue != cachedValue && !currentValue.equals(cachedValue)) {
                        regenerate(SensorsDataAPI.sharedInstance().getPresetProperties());
                        return;
                    }
                }
            } catch (JSONException ignore) {
                regenerate(SensorsDataAPI.sharedInstance().getPresetProperties());
            }
        }

        /**
         * State is updated before the empty check, so an empty snapshot still resets the timer and
         * user id, leaves the id null and logs nothing. A null snapshot keeps presetProperties
         * null, so the next refresh regenerates again.
         */
        private void regenerate(JSONObject nextPresetProperties) {
            presetProperties = nextPresetProperties;
            cachedAtMillis = System.currentTimeMillis();
            clientContextId = null;
            uid = LogConfig.instance.userId;

            if (nextPresetProperties == null || nextPresetProperties.length() <= 0) {
                return;
            }

            String anonymousId = SensorsDataAPI.sharedInstance().getAnonymousId();
            long ts = System.currentTimeMillis();
            clientContextId = generateClientContextId(uid, ts, anonymousId);

            Map<String, String> data = new HashMap<>();
            data.put("client_context_id", clientContextId);
            data.put("anonymous_id", anonymousId);
            // is_login is true only for a positive user id, while uid is added for any non-zero
            // one.
            data.put("is_login", String.valueOf(LogConfig.instance.userId > 0));
            if (LogConfig.instance.userId != 0) {
                data.put("uid", String.valueOf(LogConfig.instance.userId));
            }
            data.put("ts", String.valueOf(ts));

            try {
                // Each preset property is copied as its String.valueOf text, and a preset key with
                // the same name as a field above replaces that field. A JSON error stops the copy,
                // keeping the keys read so far.
                Iterator<String> iterator = nextPresetProperties.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    data.put(key, String.valueOf(nextPresetProperties.get(key)));
                }
            } catch (JSONException ignore) {
            }

            SensorsContextLogger.getInstance().log("client_context_id", data, null);
        }

        /**
         * Concatenates uid, anonymous id and timestamp; for example, 42, abc and 1000 give
         * 42abc1000. It hashes the result with HashUtils and keeps at most the first 20
         * characters.
         */
        public static String generateClientContextId(long uid, long ts, String anonymousId) {
            String raw = uid + anonymousId + ts;
            String id = HashUtils.hash(raw);
            if (id.length() <= 20) {
                return id;
            }
            return id.substring(0, 20);
        }
    }
}
